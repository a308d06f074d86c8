/*
 * Builds a TCS request that reports the client's capabilities, with each map entry sent as its own
 * single-key JSON object in the argument array.
 */
package engine.com.att.connect.tcs;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CapabilitiesRequest extends TcsRequest
{
    private Map<String, Integer> capabilities;

    public CapabilitiesRequest( int requestId, Map<String, Integer> capabilities ) {
        super( 720940, requestId );
        this.capabilities = capabilities;
    }
    
    @Override
    protected final void appendArgs( JSONArray args ) throws JSONException {
        JSONObject json;
        // Entries go out in the map's own iteration order, so a LinkedHashMap {A=1, B=2} gives
        // [{"A":1},{"B":2}]. An empty map adds nothing, and capabilities must not be null.
        for ( Iterator<Map.Entry<String, Integer>> it = capabilities.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, Integer> entry = it.next();
            json = new JSONObject();
            json.put( entry.getKey(), entry.getValue() );
            args.put( json );
        }
    }
    
    @Override
    public final String toString() {
        return "TCSCapabilitiesRequest";
    }
}
