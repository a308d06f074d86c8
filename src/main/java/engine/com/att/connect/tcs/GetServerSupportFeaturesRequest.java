package engine.com.att.connect.tcs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Capture supported features of TCS server.
 */
public final class GetServerSupportFeaturesRequest extends TcsRequest
{
    private int[] supportedFeatures;

    /**
     * create the request to capture the supported feature
     * @param requestId the request id
     */
    public GetServerSupportFeaturesRequest(int requestId) {
        super(720944, requestId);
    }

    @Override
    protected final void readResult(JSONObject reply) throws JSONException {
        JSONObject data = reply.getJSONObject("RETURN");
        JSONArray features = data.getJSONArray("SSFT");
        // SSFT is required, and the ids are copied in reply order.
        supportedFeatures = new int[features.length()];
        for(int i=0; i < features.length(); i++)     {
            supportedFeatures[i] = features.getInt(i);
        }
    }

    /**
     * gets the supported features read from the reply.
     * @return a copy of the supported feature ids as int array
     */
    public final int[] initSession() {
        // Returns a copy, so callers cannot alter the stored ids. Before readResult has run,
        // supportedFeatures is null and this throws NullPointerException.
        return supportedFeatures.clone();
    }

    @Override
    public final String toString() {
        return "TCSGetServerSupportFeaturesRequest";
    }
}
