/*
 * Base for FTBN service JSON requests. The body from buildRequestBody is sent without any wrapper,
 * the URL is FtbnManager's service URL plus a slash and the path, and the body of a 502 reply is
 * inspected so that subclasses which enable it can report a refined error code.
 */
package engine.com.att.connect.ftbn;

import com.att.log.Logger2;
import engine.com.att.connect.http.JsonRequest;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class FtbnRequest extends JsonRequest
{
    private String path;
    private int status = 0;
    // when set, a 502 response is reported as 5021 or 5022 according to the status in its body
    protected boolean eligibleForUpgrade = false;

    private FtbnRequest(final String path, final byte dummy)
    {
        super(30000);
        this.path = path;
    }

    public FtbnRequest(final String path)
    {
        this(path, (byte) 0);
    }

    @Override
    protected final JSONObject toJson()
    {
        final JSONObject request = buildRequestBody();
        return request;
    }

    protected abstract JSONObject buildRequestBody();

    @Override
    protected abstract void readJson(final JSONObject json);

    @Override
    protected final String getPath()
    {
        // The service URL is read on every call rather than stored, so its current value is used
        // each time a path is built.
        return FtbnManager.INSTANCE.getServiceUrl() + "/" + path;
    }

    @Override
    protected final String getRequestBody()
    {
        return FtbnManager.INSTANCE.getServiceUrl();
    }

    @Override
    protected final void setResponseCode(final int responseCode)
    {
        if(responseCode == 502)
        {
            try
            {
                // The status and support id are read from the 502 body before the code is stored;
                // an unreadable or non-JSON body is ignored and status keeps its previous value.
                final String responseText = decodeBody(this.responseBody);
                final JSONObject obj = new JSONObject(responseText);
                if(obj.has("status"))
                {
                    status = obj.getInt("status");
                }
                if(obj.has("supportID"))
                {
                    Logger2.verbose("Got server response 502  - support id = " + obj.getString("supportID") + ". status = " + status);
                }
            }
            catch(IOException ignore)
            {
            }
            catch(JSONException ignore)
            {
            }
        }
        super.setResponseCode(responseCode);
    }

    @Override
    public final int getResponseCode()
    {
        // Example: a 502 whose body status is 1 reports 5021, status 2 reports 5022 and any other
        // status keeps 502; without eligibleForUpgrade, 502 is returned unchanged.
        int code = responseCode;
        if(eligibleForUpgrade && responseCode == 502)
        {
            code = (status == 1) ? 5021 : ((status == 2) ? 5022 : code);
        }
        return code;
    }

    @Override
    public String toString()
    {
        return "FTBNRequest";
    }

}
