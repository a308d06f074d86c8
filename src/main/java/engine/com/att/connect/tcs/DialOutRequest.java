/*
 * Builds a host request asking the server to dial out to a participant. It sends the target uid,
 * first and last name, and a phone number split into country, area and local parts, as six
 * single-key objects.
 */
package engine.com.att.connect.tcs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DialOutRequest extends HostRequest
{
    private String firstName;
    private String lastName;
    private String countryCode;
    private String areaCode;
    private String phoneNumber;
    public DialOutRequest(int requestId, String firstName, String lastName, String countryCode, String areaCode, String phoneNumber) {
        // HostRequest stores -1 as the target uid here, so TRGT_UID goes out as -1 unless the
        // public targetUid field is changed before the body is built.
        super(851971, requestId, -1);
        this.firstName = firstName;
        this.lastName = lastName;
        this.countryCode = countryCode;
        this.areaCode = areaCode;
        this.phoneNumber = phoneNumber;
    }

    @Override
    protected final void appendArgs(JSONArray args) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("TRGT_UID", targetUid);
        args.put(json);
        json = new JSONObject();
        // Names and phone parts are sent exactly as given, with no UrlCodec encoding.
        json.put("FNAME", firstName);
        args.put(json);
        json = new JSONObject();
        json.put("LNAME", lastName);
        args.put(json);
        json = new JSONObject();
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
        return "TCSDialOutRequest";
    }
}
