package engine.com.att.connect.states;

import static engine.com.att.connect.GatewayListener.controller;
import static engine.com.att.connect.GatewayListener.waitForState;
import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import engine.com.att.connect.EngineEvent;
import engine.com.att.connect.PauseTask;
import engine.com.att.connect.tcs.ConferenceSession;
import standin.conference.Meeting;
import standin.conference.User;

/**
 * Joining from an invitation link to the conference stand-in: gateway login, legal notice,
 * waiting room until the host joins, security code (a wrong one asked again), then the TCS login
 * through capabilities, user data, configuration and user list to StateOnline.
 */
@RunWith(RobolectricTestRunner.class)
public class JoinMeetingTest {

    private StandInJoin join;

    @After
    public void stop() {
        join.stop();
    }

    @Test
    public void joinThroughLegalNoticeWaitingRoomAndSecurityCode() throws Exception {
        join = new StandInJoin();
        Meeting meeting = join.conference.createMeeting("770001", "Weekly review");
        meeting.legalNotice = "This meeting is recorded.";
        meeting.waitingRoom = true;
        meeting.securityCode = "4321";
        join.open(meeting);

        assertEquals("This meeting is recorded.", join.nextEvent(EngineEvent.GG_LOGIN_LEGAL_NOTICE));
        controller().postTask(new PauseTask(controller())); // the legal notice's Accept
        assertEquals("The meeting will begin when the host joins.", join.nextEvent(EngineEvent.GG_LOGIN_WAITING_ROOM));
        waitForState(StateId.StateWaitingRoom);

        int host = join.conference.join(meeting, "Bob", "Host", true);
        assertEquals(Boolean.TRUE, join.nextEvent(EngineEvent.TCS_ENTER_SECURITY_CODE));
        controller().sendSecurityCode("1111"); // the security code dialog's Done
        assertEquals(Boolean.TRUE, join.nextEvent(EngineEvent.TCS_ENTER_SECURITY_CODE));
        controller().sendSecurityCode("4321");
        waitForState(StateId.StateOnline);

        User me = join.conference.users(meeting).get(1);
        assertEquals("ann.lee@example.com", me.loginName);
        assertEquals(me.id, ConferenceSession.SingletonHolder.INSTANCE.conferenceId);
        assertEquals("Bob Host", controller().findParticipant(host).getDisplayName());
        assertEquals("Ann Lee", controller().findParticipant(me.id).getDisplayName());
    }
}
