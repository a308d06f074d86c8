/*
 * Exercises StateGGLogin on its own and then in a full join. The first test points the session's
 * VACC at an in-process HttpServer. It then enters the login state once for each Result value,
 * through a StateManager whose handler queues each StateResult. Before each entry, login stores
 * the next {"d": ...} reply in a volatile field that the server thread reads. Every result must be
 * SUCCESS with the Result value as its resultCode, and the assertions check which session fields
 * each kind of reply fills. The second test joins through ConferenceStandIn over an HTTP proxy and
 * checks that the link's EESLogSID comes back as the session's logSid.
 */
package engine.com.att.connect.gateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Message;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import engine.com.att.connect.ConferenceManager;
import engine.com.att.connect.EngineThread;
import engine.com.att.connect.GatewayListener;
import engine.com.att.connect.model.VaccInfo;
import engine.com.att.connect.states.ResultType;
import engine.com.att.connect.states.StateGGLogin;
import engine.com.att.connect.states.StateId;
import engine.com.att.connect.states.StateManager;
import engine.com.att.connect.states.StateResult;
import com.att.connect.dialogs.JoinHelper;
import standin.conference.ConferenceStandIn;
import standin.conference.Meeting;

@RunWith(RobolectricTestRunner.class)
public class GatewayLoginTest {

    private HttpServer server;
    private ConferenceStandIn conference;
    /**
     * Written on the test thread before each login and read on the server's handler thread, so it
     * is volatile to make each new value visible there.
     */
    private volatile String reply;
    /**
     * Each recorded entry is the request path, a space, and then the request body.
     */
    private final BlockingQueue<String> requests = new LinkedBlockingQueue<>();

    @After
    public void stopServer() {
        // Stops the gateway manager singleton and the HTTP server so the next test starts fresh.
        // server is null when the first test did not create it.
        JoinHelper.stop(conference);
        GatewayManager.Holder.instance.stop();
        if (server != null) {
            server.stop(0);
        }
    }

    /** Enters the GG login state as GgLoginWorker does; the server answers with {"d": d}. */
    private StateResult login(StateManager machine, BlockingQueue<StateResult> results, JSONObject d) throws Exception {
        // Adds UserDetails as JSON null when a case leaves it out, so every reply has the key.
        if (!d.has("UserDetails")) {
            d.put("UserDetails", JSONObject.NULL);
        }
        // The reply is stored before the state is entered, so the server answers this login with
        // it.
        reply = new JSONObject().put("d", d).toString();
        // setStateAsync returns without waiting. The StateResult arrives on the handler built over
        // the engine thread's looper, which adds it to results.
        machine.setStateAsync(new StateGGLogin(machine));
        StateResult result = results.poll(30, TimeUnit.SECONDS);
        assertNotNull("no login result", result);
        // Every Result value, including the terminate case, counts as a SUCCESS of the login
        // state. The Result value itself goes into resultCode.
        assertEquals(ResultType.SUCCESS, result.result);
        return result;
    }

    @Test
    public void eachLoginResultIsReadIntoTheSession() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> {
            requests.add(ex.getRequestURI().getPath() + " " + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        ConferenceManager.ConferenceSession session = ConferenceManager.SingletonHolder.INSTANCE.session;
        // The VACC URL ends in /gg, and the login request path must begin with /gg followed by the
        // EventEntry service path.
        session.serverInfo = new VaccInfo("V1", "http://127.0.0.1:" + server.getAddress().getPort() + "/gg");

        BlockingQueue<StateResult> results = new LinkedBlockingQueue<>();
        // The handler runs on EngineThread's looper, which is a real thread, so results is a
        // blocking queue that the test thread polls.
        StateManager machine = new StateManager(new Handler(EngineThread.InstanceHolder.instance.thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                results.add((StateResult) msg.obj);
            }
        });

        // 1: terminate
        StateResult r = login(machine, results, new JSONObject().put("Result", 1)
                .put("TerminateInformation", new JSONObject().put("Errors", new JSONArray().put(7)).put("Message", "Meeting ended")));
        assertEquals(1, r.resultCode);
        // TerminateInformation fills session.options with its Message and its Errors list.
        assertEquals("Meeting ended", session.options.message);
        assertEquals(Arrays.asList(7), session.options.errors);
        // Only the first case checks the request; the later requests stay in the queue unread.
        String request = requests.poll(1, TimeUnit.SECONDS);
        assertTrue(request, request.startsWith("/gg/EventEntry/EventEntryServiceProvider/Service.svc/ajaxendpoint/Login {\"request\":"));

        // 2: negotiate
        r = login(machine, results, new JSONObject().put("Result", 2)
                .put("NegotiateInformation", new JSONObject().put("Errors", new JSONArray().put(3).put(4))));
        assertEquals(2, r.resultCode);
        // NegotiateInformation's Errors go to session.error rather than to session.options.
        assertEquals(Arrays.asList(3, 4), session.error.errors);

        // 3: waiting room
        r = login(machine, results, new JSONObject().put("Result", 3)
                .put("WaitingRoomInformation", new JSONObject().put("PollingDelay", 5).put("MaxCheckTimes", 9).put("Message", "Wait for the host")));
        assertEquals(3, r.resultCode);
        // WaitingRoomInformation is read into session.sessionInfo.
        assertEquals(5, session.sessionInfo.pollingDelay);
        assertEquals(9, session.sessionInfo.maxCheckTimes);
        assertEquals("Wait for the host", session.sessionInfo.message);

        // 4: TCS select, with the event servers, logging id, role, version and user details
        JSONObject tcs = new JSONObject().put("DNSName", "tcs.local").put("Port", 443);
        r = login(machine, results, new JSONObject().put("Result", 4)
                .put("EventConnectionInformation", new JSONObject().put("IntenalEventId", 42).put("Type", 1)
                        .put("ServerInfoList", new JSONArray().put(new JSONObject().put("TCSInfo", tcs))))
                .put("EesInformation", new JSONObject().put("LogSid", "sid-1"))
                .put("UserRole", 2).put("Version", 3)
                .put("UserDetails", new JSONObject().put("FirstLastNameEmail", new JSONObject().put("Email", "ann@example.com"))
                        .put("UserNamePassword", new JSONObject().put("UserName", "ann"))));
        assertEquals(4, r.resultCode);
        assertEquals(42, session.connectionInfo.internalEventId);
        assertEquals("tcs.local", session.connectionInfo.serverInfoList.get(0).tcsInfo.dnsName);
        assertEquals(443, session.connectionInfo.serverInfoList.get(0).tcsInfo.port);
        assertEquals("sid-1", session.clientInfo.logSid);
        // UserRole is kept as session.state and Version as session.mode.
        assertEquals(2, session.state);
        assertEquals(3, session.mode);
        // The email is read from UserDetails.FirstLastNameEmail into loginParams.personInfo.
        assertEquals("ann@example.com", session.loginParams.personInfo.email);

        // 5: upgrade
        r = login(machine, results, new JSONObject().put("Result", 5)
                .put("InstallInformation", new JSONObject().put("InstallUrl", "http://127.0.0.1/install")));
        // Only the result code is checked for this case; the install URL is not asserted.
        assertEquals(5, r.resultCode);

        // 8: legal notice; its text is the result's data
        r = login(machine, results, new JSONObject().put("Result", 8).put("LegalNoticeText", "Recorded meeting"));
        assertEquals(8, r.resultCode);
        // LegalNoticeText is returned as the result's data rather than stored in the session.
        assertEquals("Recorded meeting", r.data);
    }

    @Test
    public void theLinksLogSidIsSentAndComesBackFromTheGateway() throws Exception {
        conference = new ConferenceStandIn(0);
        conference.start();
        Meeting meeting = conference.createMeeting("880031", "Log session");
        // The standard http.proxyHost and http.proxyPort properties send plain HTTP through the
        // conference server's port, so the host names in the link reach the local server.
        System.setProperty("robolectric.bindRealServices", "true");
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(conference.port()));
        // EESLogSID is appended to the invitation link as one more query parameter.
        GatewayListener.openLink(ConferenceStandIn.invitationLink(meeting, "conference.standin") + "&EESLogSID=ann-log-7");
        GatewayListener.waitForState(StateId.StateOnline);

        // The gateway answers with the LogSid it got under EesInformation, a new one only when none came.
        assertEquals("ann-log-7", ConferenceManager.SingletonHolder.INSTANCE.session.clientInfo.logSid);
    }
}
