/*
 * Builds a TCS request that sets the event's lock state through a numeric LOCK argument.
 */
package engine.com.att.connect.tcs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LockEventRequest extends TcsRequest
{
    public int lock;

    public LockEventRequest(int requestId, int lock) {
        super(720909, requestId);
        this.lock = lock;
    }
    @Override
    protected final void appendArgs(JSONArray args) throws JSONException {
        JSONObject json = new JSONObject();
        // The lock value is sent unchanged.
        json.put("LOCK", lock);
        args.put(json);
    }

    /**
     * The reply is ignored: this empty override reads nothing, so no result field is ever set.
     */
    @Override
    protected final void readResult(JSONObject reply) {
    }

    @Override
    public final String toString() {
        return "TCSLockEventRequest";
    }
}
