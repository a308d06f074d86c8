/*
 * Base for JSON requests to the gateway's ajax endpoint. Subclasses supply an operation name, fill
 * parameters in addParams and handle the unwrapped reply in onResponse. toJson wraps the
 * parameters under a "request" key, readJson takes the reply's "d" object and passes it on, and
 * getPath appends the operation to the session's VACC URL.
 */
package engine.com.att.connect.gateway;

import engine.com.att.connect.ConferenceManager;
import engine.com.att.connect.http.JsonRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base class for gateway requests
 */
public abstract class GatewayRequest extends JsonRequest {

    protected String operation;

    public GatewayRequest(String operation, int timeout) {
        super(timeout);
        this.operation = operation;
    }

    public GatewayRequest(String operation) {
        this(operation, 30000);
    }

    @Override
    public String toString() {
        return "GGRequest";
    }

    private GatewayManager gatewayManager = GatewayManager.Holder.instance;

    @Override
	protected String getPath() {
		String url = ConferenceManager.SingletonHolder.INSTANCE.session.serverInfo.vaccUrl;

        if (!url.endsWith("/")) {
            url += "/";
        }

        // Adds the endpoint suffix only when it is missing, so X/vacc becomes
        // X/vacc/EventEntry/EventEntryServiceProvider/Service.svc/ajaxendpoint/Login for operation
        // Login. The match is case-sensitive.
        if (!url.endsWith("EventEntry/EventEntryServiceProvider/Service.svc/ajaxendpoint/")) { // is it a vacc or gateway service uri?
            url += "EventEntry/EventEntryServiceProvider/Service.svc/ajaxendpoint/";
        }

        return url + operation;
	}

    @Override
    protected final JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject(), params = new JSONObject();
        addParams(params);
        json.put("request", params);
        return json;
    }

    protected void addParams(JSONObject params){};

	@Override
	protected final String getRequestBody() {
		return "EventEntry/EventEntryServiceProvider/Service.svc/ajaxendpoint/";
	}

	@Override
	protected final void readJson(JSONObject jsonResponse) throws JSONException {
		onResponse(jsonResponse.getJSONObject("d"));

	}

    protected void onResponse(JSONObject responseObject) {
        sendMessage(2);
    }
}
