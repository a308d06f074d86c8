package engine.com.att.connect;

import static engine.com.att.connect.GatewayListener.controller;
import static engine.com.att.connect.GatewayListener.waitForState;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import engine.com.att.connect.states.StateId;

/**
 * The gateway login's Result drives the state machine: 8 shows the legal notice and stays in the
 * login, 3 goes to the waiting room (admitted: log in again), 4 goes on to the TCS selection.
 */
@RunWith(RobolectricTestRunner.class)
public class GgLoginResultTest {

    private GatewayListener gateway;

    @After
    public void stopGateway() {
        gateway.stop();
    }

    /** Runs the main looper until the handler got the event; returns its data. */
    private static Object nextEvent(List<Message> got, EngineEvent event) {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            for (Message m : got) {
                if (m.what == event.ordinal()) {
                    return m.obj;
                }
            }
        }
        throw new AssertionError("no " + event);
    }

    @Test
    public void loginResultsLegalNoticeWaitingRoomAndTcs() throws Exception {
        final List<Message> general = new CopyOnWriteArrayList<>();
        controller().generalHandlers.add(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                general.add(Message.obtain(msg));
            }
        });
        gateway = new GatewayListener();
        gateway.reply("{\"UserDetails\":null,\"Version\":1,\"Result\":8,\"LegalNoticeText\":\"Recorded meeting\"}");
        gateway.joinFromLink();

        // 8: the legal notice reaches the UI, the machine stays in the login
        assertEquals("Recorded meeting", nextEvent(general, EngineEvent.GG_LOGIN_LEGAL_NOTICE));
        assertEquals(StateId.StateGGLogin, GatewayListener.state());

        // accepted as the legal notice dialog does: the login is sent again with the notice accepted
        controller().postTask(new PauseTask(controller()));
        String again = gateway.nextRequest();
        assertTrue(again, again.startsWith("POST " + GatewayListener.LOGIN_PATH + " "));
        assertTrue(new JSONObject(again.substring(again.indexOf('{'))).getJSONObject("request").getBoolean("LegalNoticeAccepted"));

        // 3: waiting room; admitted (status 2), the login is sent again
        gateway.reply("{\"UserDetails\":null,\"Version\":1,\"Result\":3,\"WaitingRoomInformation\":"
                + "{\"PollingDelay\":1,\"MaxCheckTimes\":5,\"Message\":\"Wait for the host\",\"Title\":\"Waiting room\"}}");
        waitForState(StateId.StateWaitingRoom);
        assertEquals("Wait for the host", nextEvent(general, EngineEvent.GG_LOGIN_WAITING_ROOM));
        String poll = gateway.nextRequest();
        assertTrue(poll, poll.contains("/ajaxendpoint/WaitingRoomStatus "));
        gateway.reply("{\"Version\":1,\"Status\":2}");
        String relogin = gateway.nextRequest();
        assertTrue(relogin, relogin.startsWith("POST " + GatewayListener.LOGIN_PATH + " "));

        // 4: on to the TCS selection among the event's servers (the probes are held)
        String tcs = "{\"TCSInfo\":{\"DNSName\":\"127.0.0.1:" + gateway.port() + "\",\"IsIPV4\":true,\"Port\":" + gateway.port() + "}}";
        String tcs2 = tcs.replace("127.0.0.1:", "localhost:");
        gateway.reply("{\"UserDetails\":null,\"Version\":1,\"Result\":4,\"UserRole\":2,\"EventConnectionInformation\":"
                + "{\"IntenalEventId\":5001,\"SSL\":\"0\",\"Type\":0,\"ServerInfoList\":[" + tcs + "," + tcs2 + "]}}");
        waitForState(StateId.StateTCSSelect);
    }
}
