/*
 * Runs HTTP requests through worker threads that share a TaskQueue. send stamps a request with its
 * listener and this client's ResponseHandler, builds an HttpTask and pushes it onto the queue.
 * TaskWorker instances, started by the constructor, consume that queue. Separately, static helpers
 * pick an SSL protocol once and install a process-wide HTTPS socket factory, fetch a URL as text
 * with a GET, and manage one CookieManager that is installed as the default handler when the class
 * loads.
 */
package engine.com.att.connect.http;

import android.os.Build;
import android.os.Looper;

import com.att.log.Logger2;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public final class HttpClient {

	/**
	 * Counts constructed clients; HttpThreadFactory puts its current value into pool thread names.
	 */
	volatile static int instanceCount;
	private static TlsSocketFactory sslSocketFactory = null;
	private static SSLContext sslContext = null;

	private final ExecutorService executor;
	private TaskWorker singleThread;
	private TaskQueue requestQueue;
	private ResponseHandler responseHandler;

	int threadIndex;

	private HttpClient(String name, TaskQueue source, Looper mainLooper, int nthreads) {
		instanceCount++;
		requestQueue = source;

		// With nthreads 3, a fixed pool runs three workers given the names name0, name1 and name2.
		// With 1 or fewer, one TaskWorker thread named name is started directly.
		if (nthreads > 1) {
			executor = Executors.newFixedThreadPool(nthreads, new HttpThreadFactory(this));
			for (int i = 0; i < nthreads; i++) {
				executor.execute(new TaskWorker(requestQueue, name + i));
			}
		}
		else {
			executor = null;
			singleThread = new TaskWorker(requestQueue, name);
			singleThread.start();
		}
		// Requests sent through this client post their state messages to this handler, so
		// listeners run on the given looper's thread.
		responseHandler = new ResponseHandler(mainLooper);
	}

	public static HttpClient create(String name,
			TaskQueue source, 
			Looper mainLooper, 
			int nthreads) 
	{
		return new HttpClient(name, source, mainLooper, nthreads);
	}

	/**
	 * Listener and handler are set before buildTask, because the request needs both to deliver
	 * state once a worker runs the task.
	 */
	public final void send(HttpRequest request, RequestListener listener) {
		request.listener = listener;
		request.responseHandler = responseHandler;

		// If buildBody fails, buildTask throws IllegalStateException and nothing is queued.
		requestQueue.push(request.buildTask());
	}
	/**
	 * Stops the workers but leaves queued tasks in the shared queue.
	 */
	public final void shutdown() {
		Logger2.info("shutting down AttHttpClient threads");
		try {
			if (executor != null) {
				// shutdownNow interrupts pool workers, then the call waits up to 3 seconds for
				// them to end.
				executor.shutdownNow();
				executor.awaitTermination(3000, TimeUnit.MILLISECONDS);
			}
			else {
				// Single-thread mode only interrupts the worker; it does not wait for it.
				singleThread.interrupt();
			}
		}
		catch (InterruptedException e) {
			Logger2.error(e, "error shutting down AttHttpClient threads");
		}
	}

	/**
	 * Opens a GET with a 3 s connect and 30 s read timeout, following redirects. It returns the
	 * body stream only for 200. Any other code disconnects and returns null. A failure during
	 * connect is rethrown as IOException.
	 */
	private static InputStream openStream(String url) throws IOException, KeyManagementException {
		URL u = new URL (url);
		configureSsl();

		URLConnection c = u.openConnection();

		// Checked before the try, so a non-HTTP URL scheme fails with this message rather than
		// being wrapped.
		if ((c instanceof HttpURLConnection) == false) {
			throw new IOException("Not an HTTP connection");
		}

		try {
			HttpURLConnection h = (HttpURLConnection) c;
			h.setAllowUserInteraction(false);
			h.setInstanceFollowRedirects(true);
			h.setConnectTimeout(3000);
			h.setReadTimeout(30000);

			h.setRequestMethod("GET");
			h.connect();

			int rcode = h.getResponseCode();
			if (rcode == HttpURLConnection.HTTP_OK) {
				return h.getInputStream();
			}
			h.disconnect();
		}
		catch (Exception ex) {
			throw new IOException("Error connecting", ex);
		}

		// Reached only for non-200 responses.
		return null;
	}

	/**
	 * Picks the first protocol this platform's SSLContext supports, going from TLSv1.2 down to
	 * SSLv3. Sockets are then limited to that same protocol through the matching entry of the
	 * parallel array. The context and factory are cached in statics, so later calls only reinstall
	 * the factory. If no protocol works, the method returns without installing anything.
	 */
	public static void configureSsl() throws KeyManagementException {
		final String[][] preFerredSupportedCipherSuites = {TlsSocketFactory.tls12Only, TlsSocketFactory.tls10Only, TlsSocketFactory.ssl3Only};
		String[] preFerredSupportedCipherSuite = null;

		int startProtocolIndex = 1;
		// Below API 16 the search starts at index 1, so on API 15 TLSv1 is tried first and paired
		// with tls10Only.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) { // API level 16
			startProtocolIndex = 0;
		}
		if (sslContext == null) {
			// try the protocols from the most to the least secure one
			for (int i = startProtocolIndex; sslContext == null && i < TlsSocketFactory.allProtocols.length; i++) {				
				String protocol = TlsSocketFactory.allProtocols[i];
				try {
					Logger2.info("Trying to initiate SSL connection using protocol: " + protocol);
					sslContext = SSLContext.getInstance(protocol);
					preFerredSupportedCipherSuite = preFerredSupportedCipherSuites[i];
					Logger2.info("Device supports protocol: " + protocol);

				} catch (NoSuchAlgorithmException e) {
					Logger2.info(protocol + " protocol is not supported in this device, will try to fallback to a less secure protocol if possible.");
				}

			}

			if (sslContext == null) {
				Logger2.warn("None of the SSL protocols are supported in this device, cannot connect to server.");					
				return;
			}
			// Null arguments make the context use the platform's default key managers, trust
			// managers and random source.
			sslContext.init(null, null, null);
		}

		if (sslSocketFactory == null) {
			sslSocketFactory = new TlsSocketFactory (sslContext.getSocketFactory(), preFerredSupportedCipherSuite);
		}

		// Affects every HttpsURLConnection opened afterwards in this process.
		HttpsURLConnection.setDefaultSSLSocketFactory(sslSocketFactory);		
	}

	/**
	 * Returns the body as text, or "" on any error or non-200 response. The body is decoded with
	 * the platform default charset, in chunks of up to 2000 chars.
	 */
	public static String fetchText(String url) {

		InputStream in;
		try {
			in = openStream(url);
		} catch (Exception e) {
			Logger2.error(e);
			return "";		
		}
		// openStream returns null for non-200 responses.
		if (in == null) {
			return "";
		}

		InputStreamReader reader = new InputStreamReader(in);
		StringBuilder out = new StringBuilder();
		char buf[] = new char[2000];
		int len;
		try {
			while (true) {
				len = reader.read(buf, 0, 2000);
				// read returns -1 at end of stream; 0 is also treated as the end.
				if (len <= 0)
					break;
				out.append(String.copyValueOf(buf, 0, len));
			}
		} catch (IOException e) {
			Logger2.error(e);
			return "";
		} finally {
			try {
				in.close();
			} catch (IOException ie) {
			}
		}
		return out.toString();
	}

	/**
	 * A null store gives the default in-memory cookie store; ACCEPT_ALL keeps cookies from any
	 * host.
	 */
	public static CookieManager cookieManager = new CookieManager(null, CookiePolicy.ACCEPT_ALL);
	static {
		CookieHandler.setDefault(cookieManager);
	}

	/**
	 * Removes each cookie the store returns for this URI; with no store, nothing happens.
	 */
	public static void clearCookies(URI uri) {
		CookieStore cookieStore = cookieManager.getCookieStore();
		if (cookieStore != null) {
			List<HttpCookie> cookies = cookieStore.get(uri);

			for (HttpCookie cookie : cookies) {
				cookieStore.remove(uri, cookie);
			}
		}
	}
}
