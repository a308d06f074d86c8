/*
 * Callback handed a request after each state change, on the response handler's looper thread.
 */
package engine.com.att.connect.http;

public interface RequestListener {
	void onStateChanged(HttpRequest request);
}
