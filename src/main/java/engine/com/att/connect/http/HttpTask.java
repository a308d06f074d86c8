/*
 * Snapshot of a request ready to execute, with a back reference to the request for delivering the
 * response. Header and body arrays are cloned, so later changes to the caller's arrays do not
 * reach the task.
 */
package engine.com.att.connect.http;

public final class HttpTask  {

	/**
	 * Starts at 3 for every task; volatile, so changes are seen across threads.
	 */
	volatile int retryLimit = 3;

	String url;
	String params;
	HttpRequest request;
	int priority;
	int id;

	HttpHeader[] headers;
	byte[] body;

  public HttpTask(int reqId, String url, String params,
    HttpHeader[] headers, byte[] body, int priority, HttpRequest request) {
      this.id = reqId;
      this.url = url;
      this.params = params;
      // A null array stays null instead of being cloned.
      this.headers = headers == null ? null : headers.clone();
      this.body = (body != null) ? body.clone() : null;
      this.priority = priority;
      this.request = request;

      retryLimit = 3;
    }

	/**
	 * Leaves all fields unset; toString needs request to be assigned.
	 */
	public HttpTask() {
	}

	@Override
	public final String toString() {
		return "Task #" + this.id + ": " + this.request.toString();
	}
}
