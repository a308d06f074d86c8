/*
 * Builds a TCS request that sends an array of feature ids as a single FTRS argument.
 */
package engine.com.att.connect.tcs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DefeaturingRequest extends TcsRequest
{
    private int[] featureIds;

    public DefeaturingRequest(int requestId, int[] featureIds) {
        super(720905, requestId);
        this.featureIds = featureIds;
    }
    @Override
    protected final void appendArgs(JSONArray args) throws JSONException {
        JSONArray jsca = new JSONArray();
        // Ids are copied in array order, so {1, 7} becomes {"FTRS":[1,7]}. featureIds must not be
        // null, and FeatureType.toFeatureIds returns null when no name matches.
        for(int i=0; i<featureIds.length; i++)
        {
            jsca.put(this.featureIds[i]);
        }
        JSONObject jsoArgs = new JSONObject();
        jsoArgs.put("FTRS", jsca);
        args.put(jsoArgs);
    }

    @Override
    public final String toString() {
        return "TCSDefeaturingRequest";
    }
}
