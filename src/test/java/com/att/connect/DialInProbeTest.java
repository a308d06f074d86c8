package com.att.connect;

import static engine.com.att.connect.GatewayListener.controller;
import static engine.com.att.connect.GatewayListener.openLink;
import static engine.com.att.connect.GatewayListener.waitForState;
import static com.att.connect.dialogs.JoinHelper.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.RunnableFuture;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import engine.com.att.connect.EngineEvent;
import engine.com.att.connect.callcontrol.DialInManager;
import engine.com.att.connect.states.StateId;
import engine.com.att.connect.tcs.ConferenceSession;
import com.att.connect.dialogs.JoinHelper;
import standin.conference.ConferenceClient;
import standin.conference.ConferenceStandIn;
import standin.conference.Meeting;
import standin.conference.User;

/**
 * Dial-in from the meeting: UIController.dialIn places the call and starts the binding probe; the
 * phone going off-hook and the server binding the user's audio to the phone end it as succeeded.
 * A probe that runs out (its time-out task, 90 s in the app) ends as failed.
 */
@RunWith(RobolectricTestRunner.class)
public class DialInProbeTest {

    private final ConferenceStandIn conference = new ConferenceStandIn(0);
    /**
     * The handler appends to this list and the waitUntil predicates read it; a copy-on-write list
     * lets those reads iterate while appends happen.
     */
    private final List<EngineEvent> mediaEvents = new CopyOnWriteArrayList<>();

    @After
    public void stop() {
        JoinHelper.stop(conference);
    }


    @Test
    public void dialInProbeSucceedsOnBindingOrFailsOnTimeout() throws Exception {
        conference.start();
        Meeting meeting = conference.createMeeting("770015", "Dial-in probe");
        openLink(conference, meeting);
        waitForState(StateId.StateOnline);
        int me = ConferenceSession.SingletonHolder.INSTANCE.conferenceId;
        controller().mediaHandlers.add(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // msg.what carries the ordinal of an EngineEvent, and values()[what] maps it back;
                // a what outside the enum's range would throw here.
                mediaEvents.add(EngineEvent.values()[msg.what]);
            }
        });
        DialInManager manager = DialInManager.getInstance();
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);

        // time-out: the pending probe's task run now
        UIController.dialIn("+1 800 555 0100", "18005550100P123456#", null);
        // The dial-in starts an ACTION_CALL intent, which this pops from the application's started
        // activities.
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The '#' in the dial string is percent-encoded as %23 in the tel: URI, while the 'P'
        // passes through unchanged.
        assertEquals("tel:18005550100P123456%23", call.getDataString());
        assertTrue(manager.isProbeRunning());
        ((RunnableFuture<?>) manager.probeFuture).run();
        waitUntil("the dial-in failure", 45000, () -> mediaEvents.contains(EngineEvent.DIAL_IN_FAILED));
        assertFalse(manager.isProbeRunning());

        // success: off-hook, then the server binds the user's audio to the phone
        mediaEvents.clear();
        UIController.dialIn("+1 800 555 0100", "18005550100P123456#", null);
        // A running probe again shows that the failed probe was cleared and a new one started.
        assertTrue(manager.isProbeRunning());
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        ConferenceClient server = new ConferenceClient(conference.port());
        server.uid = me;
        server.call(720907 /* CALL_ME: the stand-in binds the user's audio to the phone */, "IDNTN", "18005550100");
        waitUntil("the dial-in success", 45000, () -> mediaEvents.contains(EngineEvent.DIAL_IN_SUCCEEDED));
        assertEquals(User.DEV_PHONE_BOUND, conference.user(me).dev);
        assertFalse(manager.isProbeRunning());
        // The cleared list holds no failure, so the second probe's time-out did not also fire.
        assertFalse(mediaEvents.contains(EngineEvent.DIAL_IN_FAILED));
    }
}
