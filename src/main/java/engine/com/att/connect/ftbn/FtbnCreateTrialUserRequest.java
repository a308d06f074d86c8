/*
 * Builds the create-free-trial-user call for the FTBN service. The body carries the name, the
 * email, a fixed Android client type, a version string taken from FtbnManager at construction and
 * a null additional info; readJson stores the parsed reply in response and then signals state 2.
 */
package engine.com.att.connect.ftbn;

import com.att.log.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

public final class FtbnCreateTrialUserRequest extends FtbnRequest
{
    private String firstName;
    private String lastName;
    private String email;
    private String clientType = "Android";
    private String clientVersion;
    private String additionalInfo = null;

    public FtbnCreateFreeTrialUserResponse response;

    public FtbnCreateTrialUserRequest(final String firstName, final String lastName, final String email)
    {
        super("CreateFreeTrialUserRequest");
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
        // Read once here, so later changes to FtbnManager's pendingMessage do not affect this
        // request.
        this.clientVersion = FtbnManager.INSTANCE.pendingMessage;
    }

    @Override
    protected final JSONObject buildRequestBody()
    {
        final JSONObject body = new JSONObject();
        try
        {
            body.put("FirstName", firstName);
            body.put("LastName", lastName);
            body.put("Email", email);
            body.put("ClientType", clientType);
            body.put("ClientVersion", clientVersion);
            // org.json's put removes the key when given null, so AdditionalInfo, and any other
            // null field, is left out of the body.
            body.put("AdditionalInfo", additionalInfo);
        }
        catch(final JSONException e)
        {
            // On a JSON error the partly filled body is still returned and sent.
            Logger2.error(e, "error in fill JSON request");
        }
        return body;
    }

    @Override
    protected final void readJson(final JSONObject json)
    {
        this.response = new FtbnCreateFreeTrialUserResponse(json);

        sendMessage(2);
    }

    @Override
    public final String toString()
    {
        return "FtbnCreateFreeTrialUserRequest";
    }
}
