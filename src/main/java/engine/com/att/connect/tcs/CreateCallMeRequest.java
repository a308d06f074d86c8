/*
 * Builds a TCS call-me request for a phone number split into country code, area code and number,
 * each placed in its own argument object.
 */
package engine.com.att.connect.tcs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CreateCallMeRequest extends TcsRequest
{
    private String countryCode;
    private String areaCode;
    private String phoneNumber;

    public CreateCallMeRequest(int requestId, String countryCode, String areaCode, String phoneNumber) {
        super(720907, requestId);
        this.countryCode = countryCode;
        this.areaCode = areaCode;
        this.phoneNumber = phoneNumber;
    }

    /**
     * Parts go out in this fixed order and are neither validated nor encoded. A null part leaves
     * its object without the key, because org.json's put removes a key when the value is null.
     */
    @Override
    protected final void appendArgs(JSONArray args) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("IDNCC", countryCode);
        args.put(json);
        json = new JSONObject();
        json.put("IDNAC", areaCode);
        args.put(json);
        json = new JSONObject();
        json.put("IDNTN", phoneNumber);
        args.put(json);
    }

    @Override
    public final String toString() {
        return "TCSCreateCallMeRequest";
    }
}
