package engine.com.att.connect.callcontrol;

import static engine.com.att.connect.GatewayListener.controller;
import static engine.com.att.connect.GatewayListener.openLink;
import static engine.com.att.connect.GatewayListener.waitForState;
import static com.att.connect.dialogs.JoinHelper.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import engine.com.att.connect.ConnectController;
import engine.com.att.connect.EngineEvent;
import engine.com.att.connect.SetSessionTask;
import engine.com.att.connect.states.StateId;
import engine.com.att.connect.tcs.ConferenceSession;
import com.att.connect.dialogs.JoinHelper;
import standin.conference.ConferenceStandIn;
import standin.conference.Meeting;
import standin.conference.User;

/**
 * Call Me from the meeting: the request the UI posts (SetSessionTask) reaches the server, which
 * binds the user's audio to the phone; the client's probe ends on that roster change. A number the
 * server refuses ends the probe as failed.
 */
@RunWith(RobolectricTestRunner.class)
public class CallMeTest {

    private final ConferenceStandIn conference = new ConferenceStandIn(0);
    private final List<EngineEvent> mediaEvents = new CopyOnWriteArrayList<>();

    @After
    public void stop() {
        JoinHelper.stop(conference);
    }


    @Test
    public void callMeBindsThePhoneOrFails() throws Exception {
        conference.start();
        Meeting meeting = conference.createMeeting("770013", "Phone audio");
        openLink(conference, meeting);
        waitForState(StateId.StateOnline);
        ConnectController c = controller();
        int me = ConferenceSession.SingletonHolder.INSTANCE.conferenceId;
        CallMeManager callMe = CallMeManager.getInstance();
        c.mediaHandlers.add(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                mediaEvents.add(EngineEvent.values()[msg.what]);
            }
        });

        // refused: the meeting does not allow Call Me
        meeting.callMe = false;
        c.postTask(new SetSessionTask(c, "1", "212", "5550123"));
        waitUntil("the Call Me failure", 45000, () -> mediaEvents.contains(EngineEvent.CALL_ME_FAILED));
        assertTrue(callMe.isProbing());
        assertFalse(callMe.isProbeRunning());
        assertEquals(0, conference.user(me).dev);

        // allowed: the server binds the user's audio to the phone, the probe ends on it
        callMe.setProbing(false);
        mediaEvents.clear();
        meeting.callMe = true;
        c.postTask(new SetSessionTask(c, "1", "212", "5550123"));
        waitUntil("the Call Me success", 45000, () -> mediaEvents.contains(EngineEvent.CALL_ME_SUCCEEDED));
        assertEquals(ConnectController.ConnectionType.PHONE, c.computeConnectionType());
        assertEquals(User.DEV_PHONE_BOUND, conference.user(me).dev);
        assertFalse(callMe.isProbeRunning());
        assertFalse(mediaEvents.contains(EngineEvent.CALL_ME_FAILED));
    }
}
