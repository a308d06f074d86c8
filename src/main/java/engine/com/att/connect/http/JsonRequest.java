/*
 * Sends a JSON object as a UTF-8 POST body and parses the reply back into a JSON object:
 * subclasses build the outgoing data in toJson and consume the parsed reply in readJson.
 */
package engine.com.att.connect.http;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extension of HTTP request with code to read and write JSON.
 */
public abstract class JsonRequest extends HttpRequest {

	public JsonRequest(int priority) {
		super(priority);
	}

	/**
	 * Client can override this method and set its own content type if
	 * necessary.
	 */
	@Override
	protected HttpHeader[] getHeaders() {
		// An override replaces this whole array, so a subclass that needs extra headers must
		// repeat Content-Type itself.
		return new HttpHeader[] { new HttpHeader("Content-Type",
				"application/json; charset=UTF-8") };
	}

	@Override
	protected String buildBody() throws JSONException {
		return this.toJson().toString();
	}

	@Override
	protected String getParams() {
		return "POST";
	}

	@Override
	protected void onResponseBody(byte[] body) throws UnsupportedEncodingException,
			JSONException {

		// An empty reply skips parsing, because new JSONObject on an empty string throws; message
		// 3 is sent instead.
		if (body.length == 0) {
			this.sendMessage(3);
		} else {
			String encoded = this.decodeBody(body);
			// A reply whose top level is not an object, such as "[1]", raises JSONException here.
			this.readJson(new JSONObject(encoded));
		}
	}

	protected abstract void readJson(JSONObject object) throws JSONException;

	protected abstract JSONObject toJson() throws JSONException;

	@Override
	protected String decodeBody(byte[] raw) throws UnsupportedEncodingException {
		return new String(raw, "UTF-8");
	}

	@Override
	public String toString() {
		return "JohRequest";
	}

}
