package engine.com.att.connect.states;

import static engine.com.att.connect.GatewayListener.controller;
import static engine.com.att.connect.GatewayListener.state;
import static engine.com.att.connect.GatewayListener.waitForState;
import static engine.com.att.connect.states.StandInJoin.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import engine.com.att.connect.EngineEvent;
import engine.com.att.connect.ReassignTask;
import engine.com.att.connect.tcs.ConferenceSession;
import standin.conference.Meeting;

/**
 * A session the server closes (IWJP header) is logged in again silently; the meeting ended by the
 * host ends it in the app.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionEndTest {

    private StandInJoin join;

    @After
    public void stop() {
        join.stop();
    }

    @Test
    public void closedSessionLogsInAgainAndTheHostEndsTheMeeting() throws Exception {
        join = new StandInJoin();
        Meeting meeting = join.conference.createMeeting("770003", "Retrospective");
        join.conference.join(meeting, "Bob", "Host", true);
        join.open(meeting);
        waitForState(StateId.StateOnline);
        ConferenceSession session = ConferenceSession.SingletonHolder.INSTANCE;
        int first = session.conferenceId;

        // the server drops the session: its answer to the next request (a raised hand) carries
        // IWJP CLOSE, and the client logs in again
        join.conference.leave(first);
        controller().postTask(new ReassignTask(controller(), 1));
        waitUntil("the new login", () -> session.conferenceId > first && state() == StateId.StateOnline);
        assertEquals("Ann Lee", join.conference.user(session.conferenceId).displayName());

        join.conference.endMeeting(meeting);
        join.nextEvent(EngineEvent.CONFERENCE_ENDED);
        waitForState(StateId.StateOffline);
        assertFalse(session.isConferenceActive());
    }
}
