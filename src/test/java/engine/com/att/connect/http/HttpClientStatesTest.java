/*
 * Checks which state HttpClient reports to a send listener for two kinds of server answer, using a
 * loopback HttpServer. The server has one context that answers 200 with no body and one that
 * always answers 503 and counts each hit. The CCS_PATH preference points the client at one context
 * or the other before each send. The listener feeds a blocking queue, so each poll waits for the
 * callback from the client's looper thread. The After method shuts down the client and stops the
 * server.
 */
package engine.com.att.connect.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import engine.com.att.connect.EngineThread;
import engine.com.att.connect.ftbn.GetAccountsRequest;
import engine.com.att.util.PrefsStore;

@RunWith(RobolectricTestRunner.class)
public class HttpClientStatesTest {

    private HttpServer server;
    private HttpClient client;

    @After
    public void stop() {
        if (client != null) {
            client.shutdown();
        }
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void httpErrorAndEmptyBodyReachTheListenerAsTheirStates() throws Exception {
        AtomicInteger errorCalls = new AtomicInteger();
        // Port 0 takes a free port; a backlog of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/empty/", ex -> {
            ex.getRequestBody().readAllBytes();
            // A length of -1 sends no body at all, which is the empty-body case expected to end in
            // state 3.
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        server.createContext("/error/", ex -> {
            ex.getRequestBody().readAllBytes();
            // Counted before answering, so retries show up as extra hits.
            errorCalls.incrementAndGet();
            byte[] body = "busy".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(503, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        client = HttpClient.create("test", new SimpleHttpTaskQueue(), EngineThread.InstanceHolder.instance.thread.getLooper(), 1);
        BlockingQueue<HttpRequest> states = new LinkedBlockingQueue<>();

        // 200 with an empty body: state 3
        PrefsStore.getInstance().setString("CCS_PATH", base + "/empty/");
        GetAccountsRequest empty = new GetAccountsRequest("Ann", "Lee", "ann@example.com");
        client.send(empty, states::add);
        HttpRequest got = states.poll(30, TimeUnit.SECONDS);
        assertNotNull(got);
        // The listener gets back the same request object that was sent.
        assertEquals(empty, got);
        assertEquals(3, got.state);
        assertEquals(200, got.getResponseCode());
        // An empty body leaves no parsed response on the request.
        assertNull(empty.response);

        // 503 on every try: retried, then state 4 with the server's code
        PrefsStore.getInstance().setString("CCS_PATH", base + "/error/");
        GetAccountsRequest failing = new GetAccountsRequest("Ann", "Lee", "ann@example.com");
        client.send(failing, states::add);
        got = states.poll(30, TimeUnit.SECONDS);
        assertNotNull(got);
        assertEquals(failing, got);
        assertEquals(4, got.state);
        assertEquals(503, got.getResponseCode());
        // One send hit the server four times, so the client retried before giving up.
        assertEquals(4, errorCalls.get());
        // Despite the retries, the listener was called only once for the failing request.
        assertNull(states.poll(200, TimeUnit.MILLISECONDS));
    }
}
