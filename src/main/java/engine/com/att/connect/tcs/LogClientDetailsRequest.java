/*
 * Reports client details to the server as four single-key argument objects: an OS and version
 * summary, a constant client label, and two fixed numbers.
 */
package engine.com.att.connect.tcs;

import android.os.Build;

import engine.com.att.connect.ftbn.FtbnManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LogClientDetailsRequest extends TcsRequest 
{
    private final String clientDetails;
    
    public LogClientDetailsRequest(int requestId) {
        super(720908, requestId);
        // The string is built once, at construction, so it holds
        // FtbnManager.INSTANCE.pendingMessage as it was at that moment, not at send time.
        clientDetails = "OS type: Android " + Build.VERSION.RELEASE + ", Connect version: " + FtbnManager.INSTANCE.pendingMessage;
    }
    
    @Override
    protected final void appendArgs(JSONArray args) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("WCLS",  clientDetails);
        args.put(json);
        
        json = new JSONObject();
        json.put("WCLCS", "Android client");
        args.put(json);
        
        json = new JSONObject();
        json.put("WCLATD", 0);
        args.put(json);
        
        json = new JSONObject();
        json.put("WCLSL", 1);
        args.put(json);
    }

    /**
     * The reply is not read.
     */
    @Override
    protected final void readResult(JSONObject reply) {
    }

    @Override
    public final String toString() {
        return "TCSLogClientDetailsRequest";
    }
}
