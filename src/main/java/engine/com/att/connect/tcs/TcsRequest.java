package engine.com.att.connect.tcs;

import engine.com.att.connect.http.HttpHeader;
import engine.com.att.connect.http.JsonRequest;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * TCSRequest is a base request class that builds the JSON object sent to the
 * TCS server. The object has a resource identifier, a user id and arguments.
 * The response from the server either carries an error object or the result,
 * which is handed to readResult.
 * 
 * The TCS server uses the header information to provide context, so the
 * session information of the ConferenceSession is sent with every request.
 */
public class TcsRequest extends JsonRequest {
    public boolean sessionClosed = false;
    public int errorId = -1;
    public int errorSubId = -1;
    public String errorText;
    private int resource;
    private String clientName;
    private String sessionId;
    private int userId;
    /**
     * Captured at construction. The header values are copied from it once, but the server URL is
     * read on every getPath call.
     */
    private ConferenceSession session = ConferenceSession.SingletonHolder.INSTANCE;

    /**
     * Constructor with default priority
     *
     * @param resourceId is the identifier for the resource for what ever
     *                   type of request
     * @param userId     is the user id sent with the request
     */
    public TcsRequest(final int resourceId, final int userId) {
        this(resourceId, userId, 30000);
        initSession();
    }

    /**
     * Constructor
     *
     * @param resourceId is the identifier for the resource for what ever
     *                   type of request
     * @param userId     is the user id sent with the request
     * @param priority   is passed on to the {@code JsonRequest}
     */
    private TcsRequest(final int resourceId, final int userId, final int priority) {
        super(priority);
        this.resource = resourceId;
        this.userId = userId;
        initSession();
    }

    /**
     * Reads the client name and sequence from the
     * {@code ConferenceSession} for the request headers.
     */
    private void initSession() {
        // clientName takes the session's sessionId, and sessionId takes the session's sequence
        // number.
        this.clientName = this.session.sessionId;
        this.sessionId = Integer.toString(session.sequence);
    }

    @Override
    public String getPath() {
        return session.serverUrl + "/WP/Server/WebClientExtension.dll";
    }

    @Override
    public HttpHeader[] getHeaders() {
        final int requestId = getRequestId();

        // IWITCSID is sequence + "_" + client name. For example, sequence 3 and name "abc" give
        // "3_abc".
        return new HttpHeader[] {
          new HttpHeader("Content-Type", "application/json; charset=UTF-8"),
          new HttpHeader("iwiccname", this.clientName),
          new HttpHeader("IWITCSID", this.sessionId + "_" + this.clientName),
          new HttpHeader("RID", Integer.toString(requestId))
        };
    }

    @Override
    public JSONObject toJson() throws JSONException {
        // The body is {"RES": resource, "UID": userId, "ARGS": [...]}. Subclasses only add entries
        // to ARGS.
        final JSONObject req = new JSONObject();
        req.put("RES", resource);
        req.put("UID", userId);

        final JSONArray args = new JSONArray();
        appendArgs(args);
        req.put("ARGS", args);

        return req;
    }

    /**
     * Payload template method.  To be overriden if necessary.
     *
     * @param args
     * @throws JSONException
     */
    protected void appendArgs(JSONArray args) throws JSONException {
    }

    /**
     * Marks the session as closed when the IWJP header is LOGIN or CLOSE.
     *
     * @param key
     * @param value
     */
    @Override
    public void onHeader(String key, String value) {
        // The key is compared without regard to case. Other IWJP values leave sessionClosed
        // unchanged; it is never reset to false.
        if (key != null && key.equalsIgnoreCase("IWJP")) {
            if (value.equalsIgnoreCase("LOGIN")
                    || value.equalsIgnoreCase("CLOSE")) {
                sessionClosed = true;
            }
        }
    }

    /**
     * Handles the error possibilities, sending result objects.
     *
     * @param response contains a JSON object of the server response - this
     *                 method handles errors (message 4) and transfers the control to
     *                 {@code readResult} if there are no errors.
     * @throws JSONException
     * @see #readResult
     */
    @Override
    public final void readJson(final JSONObject response) throws JSONException {
        boolean error = false;
        // RETURN may be an object or an array, and only an object can carry ERR. An array goes
        // straight to readResult.
        final Object r = response.opt("RETURN");

        if (r instanceof JSONObject) {
            final JSONObject result = (JSONObject) r;
            JSONObject errorObject = result.optJSONObject("ERR");
            if (errorObject != null) {
                // EID is required, since getInt throws if it is missing or not a number. ESID and
                // ESTR are optional.
                errorId = errorObject.getInt("EID");
                errorSubId = errorObject.optInt("ESID", -1);
                errorText = errorObject.optString("ESTR", null);
                error = true;
            }
        }
        // readResult runs before message 2 is sent, so results are in place for its receivers. If
        // readResult throws, message 2 is not sent.
        if (error) {
            sendMessage(4);
        } else {
            // readResult gets the whole response, not just RETURN.
            readResult(response);
            sendMessage(2);
        }
    }

    /**
     * Template method for {@code readJson}
     *
     * @param result of the request as a {@code JSONObject}
     * @throws JSONException
     */
    protected void readResult(final JSONObject result) throws JSONException {
    }

    @Override
    public final String getRequestBody() {
        return "/WP/Server/WebClientExtension.dll";
    }

    /**
     * @return a string describing the class type
     */
    @Override
    public String toString() {
        return "TCSRequest";
    }

    /**
     * Sets the status code for this response and sends message 5.
     * @param statusCode gives detail
     */
    @Override
    public final void setResponseCode(int statusCode) {
        // responseCode is stored before message 5 is sent.
        this.responseCode = statusCode;
        sendMessage(5);
    }

}
