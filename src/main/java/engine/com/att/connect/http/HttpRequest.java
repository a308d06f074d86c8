/*
 * Base for one HTTP call. A subclass supplies the path, params, headers and body, and buildTask
 * snapshots them into an HttpTask. When a worker has a response, readResponse drains the body. A
 * 200 then goes to onHeader and onResponseBody; other codes post state 4. setError posts state 6.
 * Posted states go through the response handler to setState, which notifies the listener on the
 * handler's thread. listener and responseHandler are set by HttpClient.send, and sendMessage needs
 * the handler.
 */
package engine.com.att.connect.http;

import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;

import org.json.JSONException;

import com.att.log.Logger2;

public abstract class HttpRequest  {
  public int state;
  public int priority;

  /**
   * Shared by all requests; ids start at 1 and grow with each constructed request.
   */
  private static int requestCounter;

  protected int requestId;
  public ErrorInfo error;

  /*
   * A listener to receive updates on the state of the task.
   */
  RequestListener listener;

  Handler responseHandler;

  public byte responseBody[];
  public int responseCode;

  boolean canceled;

  public HttpRequest(int priority) {
    this.priority = priority;
    requestId = ++requestCounter;
    canceled = false;
    // -100 marks that no response has been read yet.
    responseCode = -100;
  }

  /**
   * Leaves priority at 0.
   */
  public HttpRequest() {
    requestId = ++requestCounter;
    canceled = false;
    responseCode = -100;
  }

  protected abstract String getPath();

	public final int getRequestId() {
		return requestId;
	}

  protected abstract String getParams();

  /*
   * Returns the request body to send with the request; it is sent UTF-8 encoded.
   * To change headers, add them in {@link #getHeaders()}.
   */
  protected abstract String buildBody() throws JSONException;

  /**
   * Never null; the default is an empty array.
   */
  protected HttpHeader[] getHeaders() {
    return new HttpHeader[0];
  }

  /*
   * Called with the body of a response with code 200.
   */
  protected abstract void onResponseBody(byte[] result)
      throws UnsupportedEncodingException, JSONException;

  /*
   * Decodes the response body for the response log.
   */
  protected abstract String decodeBody(byte[] result) throws UnsupportedEncodingException;

  /**
   * Reached through ResponseHandler on its looper's thread; a null listener just skips
   * notification.
   */
  public final void setState(int state) {
    this.state = state;
    new StringBuilder("stateChangeListener = ").append(listener);
    if (listener != null) {
      listener.onStateChanged(this);
    }
  }

  /**
   * The request itself is the message object, and ResponseHandler casts it back. This throws
   * NullPointerException if no handler was set.
   */
  public final void sendMessage(int what) {
    Message msg = responseHandler.obtainMessage(what, this);

    responseHandler.sendMessage(msg);
  }

	/**
	 * Synchronized on this request. A null body from buildBody gives a task with a null body.
	 */
	public synchronized HttpTask buildTask() {
		final String path = getPath();
    final String params = getParams();
    final HttpHeader[] headers = getHeaders();

    byte[] body = null;

    try {
      String content = buildBody();
      if (content != null) {
        body = content.getBytes("UTF-8");
      }
    } catch (UnsupportedEncodingException ex) {
      Logger2.error(ex);
    } catch (Exception ex) {
      throw new IllegalStateException("Error while creating body", ex);
    }

    return new HttpTask(requestId, path, params, headers, body, priority, this);
  }

  /**
   * Reads the stream to its end without closing it. For 200, headers are applied before
   * onResponseBody; for other codes, only state 4 is posted. For example, a 404 stores the body
   * and code 404, then posts state 4.
   */
  public final void readResponse(int respCode, HttpHeader[] header, InputStream stream) throws IOException,
  JSONException {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    byte[] buffer = new byte[1024];
    responseCode = respCode;
    // Copies 1 KB at a time until read returns -1.
    for (int i; (i = stream.read(buffer, 0, buffer.length)) != -1;) {
      baos.write(buffer, 0, i);
    }

    responseBody = baos.toByteArray();
    // responseCode is set above so the log text shows it; decodeBody errors there are logged and
    // do not stop the response handling.
    logResponse(responseBody);

    // Only HTTP 200 counts as success; 201 or 204 take the error-code path.
    if(respCode != HttpURLConnection.HTTP_OK) {
      setResponseCode(responseCode);
    }else {
      applyHeaders(header);
      onResponseBody(responseBody);
    }
  }

  /**
   * Overridable; the default stores the code and posts state 4.
   */
  protected void setResponseCode(int code){
    responseCode =code;
    sendMessage(4);
  }

  /**
   * Does nothing by default; override to read response headers.
   */
  protected void onHeader(String name, String value) {
  }

  private StringBuilder logResponse(byte [] result) {
    StringBuilder sb = new StringBuilder(toString()).append(" [").append(requestId).append(
        "] <<< \n ").append("RESPONSE CODE ").append(responseCode).append("\n ");


    // An empty body is not passed to decodeBody.
    if (result.length == 0) {
      sb.append("BODY: --EMPTY--\n ");
    } else {
      try {
        sb.append("BODY: ").append(decodeBody(result)).append("\n ");
      } catch (Exception e) {
        Logger2.error(e);
      }
    }

    if (canceled) {
      sb.append("  --------- CANCELED ---------  \n ");
    }

    return sb;
  }

  private void applyHeaders(HttpHeader[] headers) {
    for (HttpHeader header : headers) {
      onHeader(header.name, header.value);
    }
  }

	public int getResponseCode() {
		return responseCode;
	}

	/**
	 * Posts state 6, so the listener receives the error on the handler's thread.
	 */
	public final void setError(ErrorInfo info) {
		error = info;
		sendMessage(6);
	}

  protected abstract String getRequestBody();

  @Override
  public String toString () {
    return "HttpRequest";
  }

}
