/*
 * Checks that a refused join ends in GG_LOGIN_TERMINATE and the offline state, for two causes
 * within one run of the machine. A handler on the main looper copies each such message into a
 * queue, and nextTermination drives the Robolectric main looper while it polls that queue. The
 * GatewayListener is given its replies before each joinFromLink call. First comes a Result 1 body,
 * whose TerminateInformation must come back as the message object. Then come four HTTP 500
 * replies, which must produce a termination whose object is null.
 */
package engine.com.att.connect;

import static engine.com.att.connect.GatewayListener.controller;
import static engine.com.att.connect.GatewayListener.waitForState;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import engine.com.att.connect.model.TerminateInformation;
import engine.com.att.connect.states.StateId;

/**
 * A join the gateway refuses ends as the UI expects: GG_LOGIN_TERMINATE (with the gateway's
 * TerminateInformation for Result 1, none for an HTTP error) and the machine back offline.
 */
@RunWith(RobolectricTestRunner.class)
public class GgLoginTerminateTest {

    private GatewayListener gateway;
    /**
     * The handler registered in the test fills this queue on the main looper, and nextTermination
     * drains it. It is a blocking queue so that poll can wait briefly between idles.
     */
    private final BlockingQueue<Message> terminations = new LinkedBlockingQueue<>();

    @After
    public void stopGateway() {
        gateway.stop();
    }

    /**
     * Alternates 50 ms of simulated main-looper time, which is what delivers handler messages,
     * with a 20 ms real-time poll, for up to 40 s of wall clock. Fails the test if no termination
     * arrived.
     */
    private Message nextTermination() throws InterruptedException {
        long end = System.currentTimeMillis() + 40000;
        Message m = null;
        while (m == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            m = terminations.poll(20, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        assertNotNull("no GG_LOGIN_TERMINATE", m);
        return m;
    }

    @Test
    public void refusedOrFailedLoginTerminatesToOffline() throws Exception {
        controller().generalHandlers.add(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == EngineEvent.GG_LOGIN_TERMINATE.ordinal()) {
                    // Message.obtain copies the message so the queued copy outlives the handler
                    // call that received it.
                    terminations.add(Message.obtain(msg));
                }
            }
        });
        gateway = new GatewayListener();

        // Result 1: the gateway refuses the join with its own message
        gateway.reply("{\"UserDetails\":null,\"Version\":1,\"Result\":1,\"TerminateInformation\":"
                + "{\"Errors\":[1],\"Message\":\"The meeting does not exist.\",\"Title\":\"Meeting not found\"}}");
        gateway.joinFromLink();
        TerminateInformation info = (TerminateInformation) nextTermination().obj;
        assertEquals("The meeting does not exist.", info.message);
        assertEquals("Meeting not found", info.title);
        waitForState(StateId.StateOffline);

        // the user tries again; the gateway fails with HTTP 500 (the client tries 4 times, 3 s apart)
        for (int i = 0; i < 4; i++) {
            // One 500 reply is queued for each login attempt, so that every attempt fails.
            gateway.reply("500");
        }
        gateway.joinFromLink();
        // A failure on HTTP status carries no TerminateInformation, so the message object is null.
        assertNull(nextTermination().obj);
        waitForState(StateId.StateOffline);
    }
}
