/*
 * Sends the email and password to the FTBN service to start a purchase, stores the parsed reply in
 * response and then signals state 2.
 */
package engine.com.att.connect.ftbn;

import com.att.log.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

public final class FtbnInitiateBuyRequest extends FtbnRequest
{
    private final String email;
    private final String password;

    public FtbnInitiateBuyResponse response;

    public FtbnInitiateBuyRequest(final String email, final String password)
    {
        super("FreeTrialInitiateBuyProcess");
        this.email = email;
        this.password = password;
        // Turns on FtbnRequest's 502 remapping, so getResponseCode can report 5021 or 5022 for
        // this request.
        this.eligibleForUpgrade = true;
    }

    @Override
    protected final JSONObject buildRequestBody()
    {
        final JSONObject body = new JSONObject();
        try
        {
            body.put("Email", email);
            body.put("Password", password);
        }
        catch(final JSONException e)
        {
            Logger2.error(e, "error in fill request");
        }
        // If filling fails, whatever was put before the failure is still sent.
        return body;
    }

    @Override
    protected final void readJson(final JSONObject json)
    {
        this.response = new FtbnInitiateBuyResponse(json);

        sendMessage(2);
    }

    @Override
    public final String toString()
    {
        return "FTBNFreeTrialInitiateBuyProcessRequest";
    }
}
