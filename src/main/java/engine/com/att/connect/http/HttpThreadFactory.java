/*
 * Gives each pool thread the name "http_client_<instance count at creation>_<n>", with n counting
 * from 1 per client.
 */
package engine.com.att.connect.http;

import java.util.concurrent.ThreadFactory;

final class HttpThreadFactory implements ThreadFactory {
	final HttpClient client;

	HttpThreadFactory(HttpClient owner) {
		client = owner;
	}

	@Override
	public final Thread newThread(Runnable r) {
		HttpClient _client = client;
		_client.threadIndex++;
		// For example, the first client with two threads names them http_client_1_1 and
		// http_client_1_2.
		return new Thread(r, "http_client_" + HttpClient.instanceCount + "_" + _client.threadIndex);
	}
}
