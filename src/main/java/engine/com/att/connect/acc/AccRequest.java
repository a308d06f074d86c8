/*
 * Base class for JSON requests to the ACC mobile service. toJson wraps the parameters from
 * addParams in a "request" object. readJson takes the ReturnCode message and number from the
 * reply's "d" object, then passes "d" to handleResponse. Subclasses override addParams and
 * handleResponse, and the default URL is built from the current conference's VACC.
 */
package engine.com.att.connect.acc;

import engine.com.att.connect.http.HttpHeader;
import engine.com.att.connect.http.JsonRequest;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AccRequest extends JsonRequest {
    private AccManager accManager;
    private String message;
    int returnCode;
    protected String path;

    @Override
    protected String getPath() {
        String serverUrl = AccManager.getServerUrl();

        if(!serverUrl.endsWith("/")) {
            serverUrl = serverUrl + "/";
        }

        // The service segment is added only when it is not already there. For example, base/id
        // becomes base/id/mobileserviceprovider/Service.svc/ followed by path.
        if(!serverUrl.endsWith("mobileserviceprovider/Service.svc/")) {
            serverUrl = serverUrl + this.getRequestBody();
        }

        serverUrl = serverUrl + this.path;
        return serverUrl;
    }

    @Override
    protected String getRequestBody() {
        // getPath reuses this value as its URL segment, so a subclass that overrides it also
        // changes the default URL.
        return "mobileserviceprovider/Service.svc/";
    }

    @Override
    protected HttpHeader[] getHeaders() {
        HttpHeader[] headers = new HttpHeader[]{new HttpHeader("Content-Type", "application/json; charset=UTF-8")};
        return headers;
    }

    @Override
    protected final JSONObject toJson() throws JSONException {
        JSONObject body = new JSONObject();
        JSONObject params = new JSONObject();
        // For example, if addParams puts A=1, the body is {"request":{"A":1}}.
        this.addParams(params);
        body.put("request", params);
        return body;
    }

    protected void addParams(JSONObject params) throws JSONException {
    }

    @Override
    protected void readJson(JSONObject response) throws JSONException {
        JSONObject data = response.getJSONObject("d");
        JSONObject returnCodeObject = data.getJSONObject("ReturnCode");
        this.message = returnCodeObject.getString("Message");
        // returnCode is kept for the subclasses' handleResponse. A reply missing d, ReturnCode,
        // Message or Number throws JSONException before handleResponse runs.
        this.returnCode = returnCodeObject.getInt("Number");
        this.handleResponse(data);
    }

    protected void handleResponse(JSONObject data) throws JSONException {
        // By default the result is state 2, whatever the return code.
        this.sendMessage(2);
    }

    @Override
    public String toString() {
        return "ACCRequest";
    }

    public AccRequest() {
        super(30000);
        this.accManager = AccManager.getInstance();
    }

    /**
     * The byte parameter only separates this constructor's signature from the others.
     */
    private AccRequest(String path, byte unused) {
        super(30000);
        this.accManager = AccManager.getInstance();
        this.path = path;
    }

    public AccRequest(String path) {
        this(path, (byte)0);
    }
}
