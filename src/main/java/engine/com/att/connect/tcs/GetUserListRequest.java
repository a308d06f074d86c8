package engine.com.att.connect.tcs;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Returns the list of users in the current room
 *
 */
public final class GetUserListRequest extends TcsRequest
{
    private Vector<TcsUser> users = new Vector<TcsUser>();
    /**
     *
     * @param requestId the request id
     */
    public GetUserListRequest(int requestId)
    {
        super(720901, requestId);
    }

    /**
     * Returns the list of users read from the reply
     * @return Array of TCS Users representing the meeting attendees
     */
    public final TcsUser[] initSession() {
        // Returns a new array; before any reply has been read it is empty.
        TcsUser[] tcsUsers = new TcsUser[users.size()];
        users.copyInto(tcsUsers);
        return tcsUsers;
    }

    @Override
    protected final void readResult(JSONObject reply) throws JSONException {
        // Each entry goes through the full TcsUser constructor. An entry missing a required key
        // throws, and entries read before it stay in users. Calling this again appends rather than
        // replaces.
        JSONArray array = reply.getJSONArray("RETURN");
        for(int i=0; i<array.length(); i++) {
            JSONObject jso = array.getJSONObject(i);
            TcsUser cust = new TcsUser(jso);
            users.addElement(cust);
        }
    }

    @Override
    public final String toString() {
        return "TCSGetUserListRequest";
    }

}
