/*
 * Pairs a request failure with its timestamp, carried by HttpRequest.setError.
 */
package engine.com.att.connect.http;

public final class ErrorInfo {

	private final long timestamp;
	public final Throwable error;

	public ErrorInfo(Throwable th, long timestamp) {
		this.error = th;
		this.timestamp = timestamp;
	}
}
