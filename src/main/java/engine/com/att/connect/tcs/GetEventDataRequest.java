/*
 * Fetches the session's event settings by parsing the reply's RETURN object into an EventData.
 */
package engine.com.att.connect.tcs;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * gets information about the session. An EventData structure.
 *
 */
public final class GetEventDataRequest extends TcsRequest
{
    public EventData eventData;

    public GetEventDataRequest(int requestId) {
        super(720903, requestId);
    }

    @Override
    protected final void readResult(JSONObject reply) throws JSONException {
        // eventData stays null until a reply is read. A missing RETURN object or any required
        // EventData key throws JSONException.
        JSONObject data = reply.getJSONObject("RETURN");
        eventData = new EventData(data);
    }

    @Override
    public final String toString() {
        return "TCSGetEventDataRequest";
    }
}
