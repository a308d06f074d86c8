package engine.com.att.connect.tcs;

import engine.com.att.connect.UrlCodec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login request sent to TCS.
 *
 */
public final class LoginRequest extends TcsRequest
{
    private String user;
    private String firstName;
    private String lastName;
    private String iccUrl;
    private String meetingKey;
    private String secCode;
    private String pass;
    private String cid;
    private int role;

    /**
     * Stays -1 until readResult stores RETURN. overloaded is set only from a response header.
     */
    public int resultCode = -1;

    public boolean overloaded;

    /** Creates a login request. Sets up login password,and role and CID if present.
     *
     * @param user the user name.
     * @param pass the password.
     * @param firstName the first name.
     * @param lastName the last name.
     * @param iccUrl the ICC host.
     * @param meetingKey the meeting key.
     * @param secCode the security code.
     * @param role the role.
     * @param cid the CID.
     */
    public LoginRequest(String user, String pass, String firstName,
            String lastName, String iccUrl, String meetingKey, String secCode,
            int role, String cid )
    {
        // Login always uses request id -1, while the other requests take their id from the caller.
        super(720897, -1);
        this.user = user;
        this.firstName = firstName;
        this.lastName = lastName;
        this.iccUrl = iccUrl;
        this.meetingKey = meetingKey;
        this.secCode = secCode;
        this.pass = pass;
        this.role = role;
        this.cid = cid;
    }

    /**
     * @see engine.com.att.connect.tcs.TcsRequest#appendArgs(JSONArray)
     */
    @Override
    protected final void appendArgs(JSONArray args) throws JSONException
    {
        JSONObject json;
        json = new JSONObject();
        json.put("USER", user);
        args.put(json);

        json = new JSONObject();
        json.put("PASS", pass);
        args.put(json);

        json = new JSONObject();
        // Only the first and last names are URL-encoded. USER, PASS, ICCURL, MEETKEY and SECCODE
        // are sent as given.
        json.put("USERFN", UrlCodec.encode(firstName));
        args.put(json);

        json = new JSONObject();
        json.put("USERLN", UrlCodec.encode(lastName));
        args.put(json);

        json = new JSONObject();
        json.put("ICCURL", iccUrl);
        args.put(json);

        json = new JSONObject();
        // CLTYPE is the number 1, while CLVER below is the string "2", not a number.
        json.put("CLTYPE", 1);
        args.put(json);

        json = new JSONObject();
        json.put("MEETKEY", meetingKey);
        args.put(json);

        json = new JSONObject();
        json.put("SECCODE", secCode);
        args.put(json);

        json = new JSONObject();
        json.put("CLVER", "2");
        args.put(json);

        // ROLE and CID are sent together and only when cid is non-null; otherwise role is not sent
        // at all.
        if (cid != null)
        {
             json = new JSONObject();
             json.put("ROLE", role);
             args.put(json);

             json = new JSONObject();
             json.put("CID", cid);
             args.put(json);
        }
    }

    /**
     * @see engine.com.att.connect.tcs.TcsRequest#buildBody()
     */
    @Override
    public final String buildBody() throws JSONException
    {
        return super.buildBody().replaceAll("\\\\/", "/");
    }

    /**
     * @see engine.com.att.connect.tcs.TcsRequest#onHeader(String, String)
     */
    @Override
    public final void onHeader(String header, String value)
    {
        // The base handling runs first, for every header.
        super.onHeader(header, value);
        if (header != null && header.equalsIgnoreCase("IWJP"))
        {
            // The header name and value are both matched ignoring case. overloaded is only ever
            // set to true here and never reset.
            if (value.equalsIgnoreCase("OVERLOADED"))
                overloaded = true;
        }
    }

    /**
     * @see engine.com.att.connect.tcs.TcsRequest#readResult(JSONObject)
     */
    @Override
    protected final void readResult(JSONObject reply) throws JSONException
    {
        // RETURN must be an int, or JSONException is thrown and resultCode stays -1.
        resultCode = reply.getInt( "RETURN" );
    }

    @Override
    public final String toString()
    {
        return "TCSLoginRequest";
    }
}
