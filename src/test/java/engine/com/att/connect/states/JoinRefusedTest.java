package engine.com.att.connect.states;

import static engine.com.att.connect.GatewayListener.controller;
import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import engine.com.att.connect.ConferenceManager;
import engine.com.att.connect.EngineEvent;
import standin.conference.Meeting;

/** A TCS login the server refuses reaches the UI with the server's message. */
@RunWith(RobolectricTestRunner.class)
public class JoinRefusedTest {

    private StandInJoin join;

    @After
    public void stop() {
        join.stop();
    }

    @Test
    public void refusedLoginShowsTheServersMessage() throws Exception {
        join = new StandInJoin();
        Meeting meeting = join.conference.createMeeting("770004", "Board meeting");
        meeting.securityCode = "4321";
        join.open(meeting);
        assertEquals(Boolean.TRUE, join.nextEvent(EngineEvent.TCS_ENTER_SECURITY_CODE));

        // the meeting ends while the code is asked for: the login with the code is refused
        join.conference.endMeeting(meeting);
        controller().sendSecurityCode("4321");
        ConferenceManager.ConferenceManagerError error =
                (ConferenceManager.ConferenceManagerError) join.nextEvent(EngineEvent.TCS_ERROR_LOGIN_FAILED);
        assertEquals("The meeting has ended.", error.errorString);
    }
}
