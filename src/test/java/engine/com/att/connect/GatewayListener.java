package engine.com.att.connect;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.att.connect.AttConnectLauncherActivity;
import com.att.connect.dialogs.JoinHelper;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;

import engine.com.att.connect.states.StateId;
import standin.conference.ConferenceStandIn;
import standin.conference.Meeting;

/**
 * Test helper: a loopback HTTP listener standing for the conference gateway, reached from an
 * invitation link with a made-up host through http.proxyHost (loopback is not proxied, so TCS
 * addresses 127.0.0.1:port() reach it directly). It records each request as "METHOD path body"
 * and answers each, in order, with the next reply given to reply() (the gateway's "d" object, or
 * an HTTP status such as "500" alone); a request with no reply yet is held.
 */
public final class GatewayListener {
    public static final String LINK = "attconnects://http://gateway.test/VACC1?ExEventID=4711&MeetingKey=K42";
    public static final String LOGIN_PATH = "/EventEntry/EventEntryServiceProvider/Service.svc/ajaxendpoint/Login";

    public final BlockingQueue<String> requests = new LinkedBlockingQueue<>();
    private final BlockingQueue<String> replies = new LinkedBlockingQueue<>();
    private final HttpServer server;

    public GatewayListener() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "gateway-listener");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", ex -> {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            requests.add(ex.getRequestMethod() + " " + ex.getRequestURI().getPath() + " " + body);
            String d = null;
            try {
                d = replies.poll(30, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            if (d != null && d.matches("\\d{3}")) {
                ex.sendResponseHeaders(Integer.parseInt(d), -1);
            } else if (d != null) {
                byte[] bytes = ("{\"d\":" + d + "}").getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                ex.sendResponseHeaders(200, bytes.length);
                ex.getResponseBody().write(bytes);
            }
            ex.close();
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void reply(String d) {
        replies.add(d);
    }

    public void stop() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
    }

    /** The next request the listener got, running the main looper meanwhile. */
    public String nextRequest() throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        String request = null;
        while (request == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            request = requests.poll(20, TimeUnit.MILLISECONDS);
        }
        assertNotNull("no request reached the gateway listener", request);
        return request;
    }

    /** Opens the invitation link as the browser hands it to the app, licence accepted and a profile stored; returns the first request. */
    public String joinFromLink() throws InterruptedException {
        openLink(LINK);
        return nextRequest();
    }

    /** Opens an invitation link as the browser hands it to the app, licence accepted and Ann Lee's profile stored. */
    public static void openLink(String link) {
        JoinHelper.storeAnn("ann.lee@example.com");
        Robolectric.buildActivity(AttConnectLauncherActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup();
    }

    /** Opens the meeting's link with a made-up host that reaches the stand-in through http.proxyHost. */
    public static void openLink(ConferenceStandIn conference, Meeting meeting) {
        // as on a device: bindService hands over the app's own service (the media service)
        System.setProperty("robolectric.bindRealServices", "true");
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(conference.port()));
        openLink(ConferenceStandIn.invitationLink(meeting, "conference.standin"));
    }

    public static ConnectController controller() {
        return ConnectController.InstanceHolder.instance;
    }

    public static StateId state() {
        return controller().stateMachine.currentState.stateId;
    }

    /** Runs the main looper until the state machine (on the engine thread) is in the expected state. */
    public static void waitForState(StateId expected) {
        JoinHelper.waitUntil("state " + expected, 30000, () -> state() == expected);
    }
}
