/*
 * Reads State, Type, Email and optional retry data from the buy-process reply. Absent keys leave
 * state and type at 0 and the other fields null, and a parse error is logged and leaves every
 * later field unread.
 */
package engine.com.att.connect.ftbn;

import com.att.log.Logger2;
import engine.com.att.connect.accountstate.RetryInfo;

import org.json.JSONObject;

public final class FtbnInitiateBuyResponse
{
    private String email;
    private RetryInfo retryInfo;
    public int state;
    public int type;

    public FtbnInitiateBuyResponse(final JSONObject json)
    {
        try
        {
            if(json.has("State"))
            {
                state = json.getInt("State");
            }
            if(json.has("Type"))
            {
                type = json.getInt("Type");
            }
            if(json.has("Email"))
            {
                email = json.getString("Email");
            }
            if(json.has("ERROR_DATA"))
            {
                final Object obj = json.get("ERROR_DATA");
                if(!obj.equals(JSONObject.NULL))
                {
                    final JSONObject json2 = (JSONObject) obj;
                    // A non-null ERROR_DATA object is handed whole to RetryInfo to parse.
                    retryInfo = new RetryInfo(json2);
                }
            }
        }
        catch(final Exception e)
        {
            Logger2.error(e);
        }
    }
}
