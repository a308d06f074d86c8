/*
 * Builds a TCS logout request with a single DPHONE flag.
 */
package engine.com.att.connect.tcs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LogoutRequest extends TcsRequest
{
    private boolean usePhone;

    public LogoutRequest(int requestId, boolean usePhone) {
        super(720899, requestId);
        this.usePhone = usePhone;
    }

    @Override
    protected final void appendArgs(JSONArray args) throws JSONException {
        JSONObject json = new JSONObject();
        // The boolean is sent as a number, true as 1 and false as 0, giving for example
        // {"DPHONE":1}.
        json.put( "DPHONE", usePhone ? 1 : 0 );
        args.put(json);
    }

    @Override
    public final String toString() {
        return "TCSLogoutRequest";
    }

}
