/*
 * Base for configuration-service JSON requests: subclasses supply the inner body, which toJson
 * wraps under a request key, and the URL is the stored service base followed by the path given at
 * construction.
 */
package engine.com.att.connect.ftbn;

import engine.com.att.connect.http.JsonRequest;
import engine.com.att.util.PrefsStore;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class CcsRequest extends JsonRequest
{
    private String path;

    public CcsRequest(final String path)
    {
        super(30000);

        this.path = path;
    }

    protected abstract JSONObject buildRequestBody() throws JSONException;

    @Override
    protected final JSONObject toJson() throws JSONException
    {
        final JSONObject root = new JSONObject();
        final JSONObject request = buildRequestBody();
        root.put("request", request);
        return root;
    }

    @Override
    protected void readJson(final JSONObject json) throws JSONException
    {

    }

    @Override
    protected final String getPath()
    {
        // getRequestBody returns the base URL, not a body, so the result is that base plus the
        // path, for example the base followed by getaccounts.
        return getRequestBody() + path;
    }

    @Override
    protected final String getRequestBody()
    {
        // The base is read from preferences on every call; when nothing is stored, the default is
        // saved so later calls find it.
        String ccsPath = PrefsStore.getInstance().getString("CCS_PATH", null);
        if(ccsPath == null)
        {
            // set default for the first time
            PrefsStore.getInstance().setString("CCS_PATH", "https://ccs.example/ConnectConfigurationService/Adapter.svc/");
            ccsPath = "https://ccs.example/ConnectConfigurationService/Adapter.svc/";
        }
        return ccsPath;
    }

    @Override
    public String toString()
    {
        return "CCSRequest";
    }
}
