/*
 * Builds a host request that expels the one user given by the target uid.
 */
package engine.com.att.connect.tcs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ExpelUserRequest extends HostRequest
{
    public ExpelUserRequest(int requestId, int targetUid) {
        super(65547, requestId, targetUid);
    }

    @Override
    protected final void appendArgs(JSONArray args) throws JSONException {
        JSONObject json = new JSONObject();
        // targetUid is the public field that HostRequest sets, so any change made to it after
        // construction is the value that gets sent.
        json.put("TRGT_UID", targetUid);
        args.put(json);
    }

    @Override
    public final String toString() {
        return "TCSExpelUserRequest";
    }
}
