/*
 * Fetches the roster as a single string, URL-decoded from the ROSTER field of the reply's RETURN
 * object.
 */
package engine.com.att.connect.tcs;

import engine.com.att.connect.UrlCodec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * gets roster information
 *
 */
public final class GetRosterRequest extends TcsRequest
{
    /**
     * Stays null until readResult has processed a reply.
     */
    public String roster = null;

    public GetRosterRequest(int requestId) {
        super( 720924, requestId );
    }

    /**
     * Sends no arguments, because this empty override adds nothing to the array.
     */
    @Override
    protected final void appendArgs(JSONArray args) { }

    @Override
    protected final void readResult(JSONObject reply) throws JSONException {
        JSONObject data = reply.getJSONObject( "RETURN" );
        roster = UrlCodec.decode( data.getString( "ROSTER" ) );
    }

    @Override
    public final String toString() {
        return "TCSGetRosterRequest";
    }
}
