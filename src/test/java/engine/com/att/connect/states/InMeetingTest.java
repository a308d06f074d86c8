package engine.com.att.connect.states;

import static engine.com.att.connect.GatewayListener.controller;
import static engine.com.att.connect.GatewayListener.waitForState;
import static engine.com.att.connect.states.StandInJoin.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import engine.com.att.connect.ChatTask;
import engine.com.att.connect.ConnectController;
import engine.com.att.connect.Conversation;
import engine.com.att.connect.ConversationManager;
import engine.com.att.connect.LockConferenceTask;
import engine.com.att.connect.ReassignTask;
import engine.com.att.connect.RenameParticipantTask;
import engine.com.att.connect.tcs.ConferenceSession;
import standin.conference.ConferenceStandIn;
import standin.conference.Meeting;

/**
 * In the meeting (StateOnline), the commands the UI posts reach the server as TCS requests, and the
 * server's notifications come back through the open connection to NotificationHandler.
 */
@RunWith(RobolectricTestRunner.class)
public class InMeetingTest {

    private StandInJoin join;

    @After
    public void stop() {
        join.stop();
    }

    /**
     * Returns null until a conversation with that participant exists, so the polled condition
     * keeps waiting instead of failing with a NullPointerException.
     */
    private static String lastNote(int uid) {
        Conversation conversation = ConversationManager.Holder.instance.findConversation(uid);
        return conversation == null ? null : conversation.getLastNote().text;
    }

    @Test
    public void commandsReachTheServerAndNotificationsComeBack() throws Exception {
        join = new StandInJoin();
        ConferenceStandIn conference = join.conference;
        Meeting meeting = conference.createMeeting("770002", "Design review");
        meeting.hostEmail = "ann.lee@example.com";
        int bob = conference.join(meeting, "Bob");
        int carol = conference.join(meeting, "Carol");
        join.open(meeting);
        waitForState(StateId.StateOnline);
        ConnectController c = controller();
        // The id the server gave this client at login; it is the target of Bob's chat and the
        // participant whose raised hand is checked.
        int me = ConferenceSession.SingletonHolder.INSTANCE.conferenceId;
        // Without this wait, the later check that Carol is gone could pass before the roster ever
        // held her, and the rename could target a participant not yet known.
        waitUntil("the roster", () -> !c.findParticipant(carol).isNull());

        // the user's own (raised hand), on a participant (rename), on the meeting (lock), a chat note
        c.postTask(new ReassignTask(c, 1));
        c.postTask(new RenameParticipantTask(c, bob, "Robert", "Brown"));
        c.postTask(new LockConferenceTask(c, 1));
        c.postTask(new ChatTask(c, bob, "Hi Bob"));
        // the others: Bob writes to Ann, Carol leaves
        conference.sendChat(bob, me, "Hello Ann");
        conference.leave(carol);

        // Each part matches one action above: Bob's chat, Carol's leaving, the raised hand, the
        // rename and the lock.
        waitUntil("the notifications", () -> "Hello Ann".equals(lastNote(bob)) && c.findParticipant(carol).isNull()
                && c.findParticipant(me).getRaisedHand() == 1 && "Robert Brown".equals(c.findParticipant(bob).getDisplayName())
                && c.userProfile.info.locked == 1);
        // The lock is checked on the server side here; the wait above checked it on the client
        // side.
        assertTrue(conference.isLocked(meeting));
        assertEquals("Hi Bob", ConferenceStandIn.decodeText(conference.takeNotifications(bob).stream()
                .filter(n -> n.optInt("NOTIF") == 12).findFirst().get().getJSONObject("PARAMS").getString("TXT")));
    }
}
