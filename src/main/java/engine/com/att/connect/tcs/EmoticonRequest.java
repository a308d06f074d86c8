/*
 * Builds a TCS request that sets the user's emoticon through a numeric ICO argument.
 */
package engine.com.att.connect.tcs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class EmoticonRequest extends TcsRequest
{
    private int icon;

    public EmoticonRequest(int requestId, int icon) {
        super(131073, requestId);
        this.icon = icon;
    }

    @Override
    protected final void appendArgs(JSONArray args) throws JSONException {
        JSONObject json = new JSONObject();
        // The icon number is sent unchanged; TcsUser reads the same ICO key back as a user's
        // emoticon value.
        json.put("ICO", icon);
        args.put(json);
    }

    @Override
    public final String toString() {
        return "TCSEmoticonRequest";
    }
}
