package engine.com.att.connect.ftbn;

import com.att.log.Logger2;
import engine.com.att.connect.http.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request for the accounts list of coupled email address.
 */
public final class GetAccountsRequest extends CcsRequest
{
    private String firstName;
    private String lastName;
    /**
     * Email address which request is relevant to
     */
    String email;
    /**
     * Set by {@link AccountsHandler} when the response was handled
     */
    public boolean upgradedToPremium;
    /**
     * Set by {@link AccountsHandler} when the response was handled
     */
    public boolean eligible;
    /**
     * Response of accounts list
     */
    public AccountsResponse response;
    /**
     * Listener called after {@link AccountsHandler} has handled the response.
     */
    RequestListener listener3;

    public GetAccountsRequest(final String firstName, final String lastName, final String email)
    {
        // "getaccounts" is appended to the CCS base URL by CcsRequest.getPath.
        super("getaccounts");
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
    }

    @Override
    public final JSONObject buildRequestBody()
    {
        JSONObject request = new JSONObject();
        try
        {
            // JSONObject.put with a null value removes the key, so a null name or email is left
            // out of the body.
            request.put("FirstName", firstName);
            request.put("LastName", lastName);
            request.put("Email", email);
        }
        catch(JSONException e)
        {
            Logger2.error(e, "error in fill request");
        }
        return request;
    }

    @Override
    public final void readJson(final JSONObject json) throws JSONException
    {
        // The payload sits under the "d" key. If the key is missing, JSONException propagates to
        // the caller.
        final JSONObject accounts = json.getJSONObject("d");
        response = new AccountsResponse(accounts, email);
        // response is assigned before this call because AccountsHandler reads it once the state is
        // 2.
        sendMessage(2);
    }

    @Override
    public final String toString()
    {
        return "CCSGetAccountsRequest [first=" + firstName + ", last="
                + lastName + ", email=" + email;
    }
}
