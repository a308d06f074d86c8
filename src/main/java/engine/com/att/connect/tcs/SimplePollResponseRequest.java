package engine.com.att.connect.tcs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the response to a simple poll.
 */
public final class SimplePollResponseRequest extends TcsRequest {
    private final int type;
    private final int response;

    /**
     * Constructor sets a users id, the type and the response.
     *
     * @param userId   is the id of the user
     * @param type     of poll
     * @param response selected
     */
    public SimplePollResponseRequest(int userId, int type, int response) {
        super(720923, userId);
        this.type = type;
        this.response = response;
    }

    @Override
    protected void appendArgs(JSONArray args) throws JSONException {
        // This RES sits inside ARGS and carries the chosen response. It is separate from the
        // top-level RES resource id.
        args.put(new JSONObject().put("TYP", type));
        args.put(new JSONObject().put("RES", response));
    }

    @Override
    public String toString() {
        return "TCSSimplePollResponseRequest";
    }

}
