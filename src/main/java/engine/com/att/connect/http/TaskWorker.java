/*
 * Runs HTTP tasks one after another on its own thread until the task source returns null. For each
 * task, run opens an HttpURLConnection through a per-task RequestExchange, applies the method,
 * timeouts and headers, and writes any body. readResponse then maps the status, gathers headers
 * and hands the stream to the request. An IOException costs one retry (a three-second sleep,
 * retryLimit decremented, task requeued) until retryLimit reaches zero, when the error goes to the
 * request. Other exceptions become errors at once, and release closes everything after each task.
 */
package engine.com.att.connect.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONException;

import com.att.log.Logger2;

/**
 * Worker thread.
 */
public final class TaskWorker extends Thread {
	/**
	 * Source of tasks; run stops when take returns null, and failed tasks are handed back to it
	 * through requeue.
	 */
	private TaskSource taskQueue;
	
	/**
	 * State of the task currently in flight; replaced for each task and cleared after release.
	 */
	private RequestExchange exchange;
	
	public TaskWorker(TaskSource taskQueue, String name) {
		super(name);
		this.taskQueue = taskQueue;
	}

	@Override
	public final void run() {
		
		HttpTask task;
		
		// keep taking tasks from the queue...
		while ((task = taskQueue.take()) != null) {

			this.exchange = new RequestExchange(task);
			// the 'request' in the 'task' allows us to tell about the
			// progress (or lack thereof) of this task
			HttpRequest request = task.request;
			
			try {

				// execute the request
				try {
					URL url = new URL(this.exchange.task.url);

					// Runs before every openConnection; a KeyManagementException from it is logged
					// below and ends in the generic catch, so it sets an error without any retry.
					HttpClient.configureSsl();

					Object[] params = new Object[] {url,
							this.exchange.task.request.toString()};

					this.exchange.connection = (HttpURLConnection) url.openConnection();
					this.exchange.connection.setUseCaches(false);

					// The connect timeout is fixed at 3000 ms, while the read timeout comes from
					// the task's priority value, also taken as milliseconds.
					this.exchange.connection.setConnectTimeout(3000);
					this.exchange.connection.setReadTimeout(this.exchange.task.priority);

					// The method string travels in the task's params field, such as "GET" from
					// SimpleGetRequest.buildTask.
					this.exchange.connection.setRequestMethod(this.exchange.task.params);
					// This is set before the task headers, so a User-Agent header in the task
					// replaces it, as SimpleGetRequest's does.
					this.exchange.connection.setRequestProperty("User-Agent", "Android");

					// Set POST data
					if (this.exchange.task.body != null) {
						// HttpURLConnection refuses getOutputStream unless output is enabled
						// first, so this must come before the write below.
						this.exchange.connection.setDoOutput(true);
					}

					// Set headers
					if (this.exchange.task.headers != null) {
						for (HttpHeader header : this.exchange.task.headers) {
							this.exchange.connection.setRequestProperty(header.name, header.value);
						}
					}
				} catch (IOException e) {
					Logger2.d(e, "Task #" + this.exchange.task.id, new Object[0]);
					throw e;
				} catch (KeyManagementException e) {
					Logger2.d(e, "Task #" + this.exchange.task.id, new Object[0]);
					throw e;
				}

				// summary of the outgoing request; decoding the body may fail
				String requestSummary = this.exchange.task.request.toString() + " [" + this.exchange.task.id + "] >>> \n " + "BODY: " + this.exchange.task.request.decodeBody(this.exchange.task.body) + "\n ";

				// write out POST data
				if (this.exchange.task.body != null) {
					try {
						try {
							// The stream is kept on the exchange so release can close it if this
							// block exits abruptly; the inner finally closes and clears it in any
							// case, and a failed close is only logged.
							this.exchange.outputStream = this.exchange.connection.getOutputStream();
							this.exchange.outputStream.write(this.exchange.task.body);
							this.exchange.outputStream.flush();
						}
						finally {
							try {
								if (this.exchange.outputStream != null) {
									this.exchange.outputStream.close();
								}
							}
							catch (IOException e) {
								Logger2.d(e);
							}
							this.exchange.outputStream = null;
						}
					} catch (IOException e) {
						Logger2.d(e, "Task #" + this.exchange.task.id, new Object[0]);
						throw e;
					}
				}

				// read the HTTP response
				this.exchange.readResponse(request);
			}

			catch (IOException e) {
				// IOExceptions land here, including the one readResponse throws for a non-200
				// status; retryLimit counts the retries still allowed.
				if (task.retryLimit <= 0) {
					Logger2.d("Exausted Retries (" + (3 - task.retryLimit) + "): " + task
							+ " call NetworkManager:tryNetworkState");

					// should be wrapped into error:
					ErrorInfo errorInfo = new ErrorInfo(e,
							System.currentTimeMillis());
					Logger2.d("processing exception: " + e);
					// With no retries left, the failure is reported to the request and the task is
					// not queued again.
					task.request.setError(errorInfo);
				} else {
					try {
						// A three-second pause comes before the requeue; if interrupted, the
						// interrupt flag is restored rather than lost, and the retry still goes
						// ahead.
						Thread.sleep(3000L);
					} catch (InterruptedException ie) {
						Thread.currentThread().interrupt();
					}

					task.retryLimit--;
					Logger2.d("Excuting Retry ("
							+ (3 - task.retryLimit)
							+ "): " + task);
					// The task goes back into the source and runs again when a later take returns
					// it.
					this.taskQueue.requeue(task);
				}
			} catch (Exception e) {
				// JSONException, KeyManagementException, runtime failures and the like are
				// reported once, with no retry.
				request.setError(new ErrorInfo(e, System.currentTimeMillis()));
				Logger2.d(e);
			} finally {
				// close streams, and disconnect from remote
				this.exchange.release();
			}
			// Dropped after release so a finished exchange is not kept alive between tasks.
			this.exchange = null;

		}

	}

	
	/**
	 * Holds one task's connection and streams so that run and readResponse share them and release
	 * can close whatever was opened.
	 */
	private final class RequestExchange {
		HttpTask task;
		HttpURLConnection connection;
		
		OutputStream outputStream;
		private InputStream inputStream;
		
		public RequestExchange(HttpTask task) {
			this.task = task;
		}
		
		
		/**
		 * Each resource is closed on its own, and close failures are only logged, so a failing
		 * input close still lets the output close and the disconnect run; fields that are already
		 * null are skipped.
		 */
		public final void release() {
			try {
				if (this.inputStream != null) {
					this.inputStream.close();
				}
			} catch (IOException e) {
				Logger2.d(e);
			}
			this.inputStream = null;

			try {
				if (this.outputStream != null) {
					this.outputStream.close();
				}
			} catch (IOException e) {
				Logger2.d(e);
			}
			this.outputStream = null;

			if (this.connection != null) {
				this.connection.disconnect();
			}
			this.connection = null;
		}
		
		/**
		 * Throws IOException to ask for a retry, and returns silently when the task was cancelled
		 * or nothing arrived. Otherwise it passes the status, headers and body stream to the
		 * request.
		 */
		final void readResponse(HttpRequest request) throws IOException,
				JSONException {
			try {
				
				Object[] params = { this.task.url,
						this.task.request.toString() };

				// cancelled before the response was received?
				if (this.task.request.canceled) {
					// Returning here delivers nothing to the request; run's finally still releases
					// the connection.
					return;
				}

				// start reading the HTTP response input stream
				try {
					// getInputStream throws for error statuses such as 404, so the error stream is
					// read instead and the request still receives the body.
					this.inputStream = this.connection.getInputStream();
				} catch (Exception e) {
					this.inputStream = this.connection.getErrorStream();
				}
				// set return status code:
				final int responseCode = this.connection.getResponseCode();

				// nothing received yet: wait on this worker, then give up
				synchronized (TaskWorker.this) {
					final int contentLength = this.connection
							.getContentLength();
					// A value of -1 for both means no valid HTTP response was parsed. The worker
					// then waits up to 15 seconds on its own monitor, which wait releases
					// meanwhile, and returns without delivering anything.
					if (responseCode == -1 && contentLength == -1) {
						try {
							TaskWorker.this.wait(15000L);
						} catch (InterruptedException e) {
							Logger2.d(e);
						}
						return;
					}
				}

				// Statuses 400-499 go to the client switch. Every other non-200 code up to 599,
				// including 2xx and 3xx codes such as 204 or 302, goes to the server switch, where
				// codes with no matching case log nothing.
				if (responseCode != HttpURLConnection.HTTP_OK) {
					if ((responseCode >= HttpURLConnection.HTTP_BAD_REQUEST)
							&& (responseCode < HttpURLConnection.HTTP_INTERNAL_ERROR)) {
						// Client Error
						switch (responseCode) {
				        case HttpURLConnection.HTTP_BAD_REQUEST:
				            logHttpError(responseCode, "Bad Request, " +
				                "The request cannot be fulfilled due to bad syntax");

				            break;
				        case HttpURLConnection.HTTP_UNAUTHORIZED:
				            logHttpError(responseCode, "Authentication required, " +
				                "Authentication is possible but has failed or not yet been " +
				                "provided");

				            break;
				        case HttpURLConnection.HTTP_FORBIDDEN:
				            logHttpError(responseCode, "Forbidden, " +
				                "The request was a legal request, but the server is refusing to" +
				                " respond to it");

				            break;
				        case HttpURLConnection.HTTP_NOT_FOUND:
				            logHttpError(responseCode, "Not Found, " +
				                "The requested resource could not be found");

				            break;
				        case HttpURLConnection.HTTP_BAD_METHOD:
				            logHttpError(responseCode, "Method Not Allowed, " +
				                "A request was made of a resource using a request method not " +
				                "supported by that resource");

				            break;
				        case HttpURLConnection.HTTP_NOT_ACCEPTABLE:
				            logHttpError(responseCode, "Not Acceptable, " +
				                "The requested resource is only capable of generating content");

				            break;
				        case HttpURLConnection.HTTP_PROXY_AUTH:
				            logHttpError(responseCode, "Proxy Authentication Required, " +
				                "The client must first authenticate itself with the proxy");

				            break;
				        case HttpURLConnection.HTTP_CLIENT_TIMEOUT:
				            logHttpError(responseCode, "Request Timeout, " +
				                "The server timed out waiting for the request");

				            break;
				    }
						
					} else if (responseCode <= 599){
						
						// Server Error
						switch (responseCode) {
				        case HttpURLConnection.HTTP_INTERNAL_ERROR: //500
				            logHttpError(responseCode, "Internal Server Error, " +
				                "A generic error message, " +
				                "given when no more specific message is suitable");

				            break;
				        case HttpURLConnection.HTTP_NOT_IMPLEMENTED: //501
				            logHttpError(responseCode, "Not Implemented, " +
				                "The server either does not recognize the request method, or it" +
				                " lacks the ability to fulfill the request");

				            break;
				        case HttpURLConnection.HTTP_BAD_GATEWAY://502
				            logHttpError(responseCode, "Bad Gateway, " +
				                "The server was acting as a gateway or proxy and received an " +
				                "invalid response from the upstream server");

				            break;
				        case HttpURLConnection.HTTP_UNAVAILABLE://503
				            logHttpError(responseCode, "Service Unavailable, " +
				                "The server is currently unavailable " +
				                "(because it is overloaded or down for maintenance)");

				            break;
				        case HttpURLConnection.HTTP_GATEWAY_TIMEOUT://504
				            logHttpError(responseCode, "Gateway Timeout, " +
				                "The server was acting as a gateway or proxy and did not " +
				                "receive a timely response from the upstream server");

				            break;
				        case HttpURLConnection.HTTP_VERSION://505
				            logHttpError(responseCode, "HTTP Version Not Supported, " +
				                "The server does not support the HTTP protocol " +
				                "version used in the request");

				            break;
				        case 506: //Variant Also Negotiates
				            logHttpError(responseCode, "Variant Also Negotiates, " +
				                "(RFC 2295) Transparent content negotiation for the request " +
				                "results in a circular reference");

				            break;
				        case 507: //Insufficient Storage
				            logHttpError(responseCode, "Insufficient Storage, " +
				                "(WebDAV) (RFC 4918) The server is unable to store the " +
				                "representation needed to complete the request");

				            break;
				        case 508: // Timeout
				            logHttpError(responseCode, "Request Timeout, " +
				                "The server timed out waiting for the request");

				            break;
				        case 509: //Bandwidth Limit Exceeded
				            logHttpError(responseCode, "Bandwidth Limit Exceeded, " +
				                "(Apache bw/limited extension) " +
				                "This status code, while used by many servers");

				            break;
				        case 510: //Not Extended
				            logHttpError(responseCode, "Not Extended, " +
				                "(RFC 2774) " + "Further extensions to the request " +
				                "are required for the server to fulfill it");

				            break;
				        case 511: //Authentication Required
				            logHttpError(responseCode, "Network Authentication Required, " +
				                "The client needs to authenticate to gain network access");

				            break;
				        case 598://Read Timeout
				            logHttpError(responseCode, "Read Timeout, " +
				                "Network read timeout error");

				            break;
				        case 599://Connect Timeout
				            logHttpError(responseCode, "Connect Timeout, " +
				                "Network connect timeout error");

				            break;
				    }
						
					}
					
					// let the worker retry while retries remain
					if (task.retryLimit > 0){
						// While retries remain, any non-200 status, logged or not, becomes an
						// IOException that run retries. For example, a 503 with retryLimit 2 is
						// retried, while with retryLimit 0 it falls through and is delivered to
						// the request like a success.
						throw new IOException("HTTP_ERROR = " + responseCode);
					}
				}

				// Headers are copied with getHeaderField, which returns only the last value of a
				// repeated header, so a multi-valued header keeps one value.
				final List<HttpHeader> headersList = new ArrayList<HttpHeader>();
				Set<String> headerSets = this.connection.getHeaderFields()
						.keySet(); 
				for (String temp : headerSets) {
					String value = this.connection.getHeaderField(temp);

					headersList.add(new HttpHeader(temp, value));
				}

				// got response, decode based on the request type
				request.readResponse(responseCode,
						headersList
								.toArray(new HttpHeader[headersList.size()]),
						this.inputStream);
			} catch (IOException e) {
				// Logged here with the task id and rethrown so that run decides between a retry
				// and an error.
				Logger2.d(e, "Task #"+this.task.id, new Object[0]);
				throw e;
			}
		}

	}
	
	/**
	 * Used by both status switches to log a code together with its description.
	 */
	static void logHttpError(int error, String message){
		Logger2.d("HTTP ERROR: " + error + " - " + message );

	}
}
