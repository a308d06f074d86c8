/*
 * Fetches a URL with a plain GET and keeps the reply as a string in the public body field,
 * reporting the outcome through sendMessage. buildTask packs the URL, fixed browser-like headers
 * and no body into an HttpTask. When the response arrives, setResponseCode stores the status.
 * onResponseBody then decodes the bytes and picks the message code from both the body and that
 * stored status.
 */
package engine.com.att.connect.http;

/**
 * Execute HTTP GET request on the raw URL. Result is returned as a string.
 */
public final class SimpleGetRequest extends HttpRequest {

	private String url;

	public String body;
	
	/**
	 * The private no-argument constructor ties every instance to a URL.
	 */
	@SuppressWarnings("unused")
	private SimpleGetRequest() {
		// disabled
	}

	public SimpleGetRequest(String url) {
		super(30000);
		this.url = url;
	}
	
	@Override
	protected final String getPath() {
		return this.url;
	}

	@Override
	protected final String getParams() {
		return "GET";
	}

	@Override
	protected final String buildBody() {
		return null;
	}

	@Override
	protected final String getRequestBody() {
		return null;
	}

	@Override
	public final synchronized HttpTask buildTask() {

		String p = this.url;
		HttpHeader[] h = this.getHeaders();
		// A null body means the worker never enables output or writes anything for this request.
		byte[] b = null;
		
		return new HttpTask(this.requestId, p, "GET", h, b,
				this.priority, this);
	}

	@Override
	protected final void setResponseCode(int code) {
		this.responseCode = code;

		this.sendMessage(5);
	}

	@Override
	protected final void onResponseBody(byte[] b) {
		int messageType;
		if (b.length > 0) {
			this.body = new String(b);
			messageType = 2;
		} else {
			this.body = null;
			messageType = 3;
		}

		// The status check runs last so it overrides the body case: a 404 that carries a page
		// still stores the page in body, but sends 4.
		if (this.responseCode != 200) {
			messageType = 4;
		}

		this.sendMessage(messageType);
	}

	@Override
	public final int getResponseCode() {
		return this.responseCode;
	}
	
	@Override
	protected final String decodeBody(byte[] raw) {
		// Decodes raw directly with the platform default charset, as onResponseBody does.
		return "BODY : " + ((raw != null && raw.length > 0) ? new String(raw) : null);
	}

	@Override
	protected final HttpHeader[] getHeaders() {
		return new HttpHeader[] {
				new HttpHeader(
						"User-Agent",
						"Mozilla/5.0 (compatible; MSIE 10.0; Windows NT 6.1; WOW64; Trident/6.0)"),
				new HttpHeader("Accept", "text/html"),
				new HttpHeader("Accept-Language", "en-US,en;q=0.8"),
				new HttpHeader("Content-Length", "0"),
				new HttpHeader("DNT", "1"),
				new HttpHeader("Connection", "Keep-Alive"),
				new HttpHeader("Pragma", "no-cache") };
	}

	@Override
	public final String toString() {
		return "SimpleGetHttpRequest";
	}
}
