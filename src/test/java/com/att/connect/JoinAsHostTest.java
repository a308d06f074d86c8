package com.att.connect;

import static com.att.connect.dialogs.JoinHelper.EMAIL;
import static com.att.connect.dialogs.JoinHelper.joinFromLink;
import static com.att.connect.dialogs.JoinHelper.nextActivity;
import static com.att.connect.dialogs.JoinHelper.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.att.connect.ftbn.FtbnActivity;

import engine.com.att.connect.ConnectController;
import engine.com.att.connect.ftbn.FtbnManager;
import engine.com.att.connect.states.StateId;
import standin.conference.ConferenceStandIn;
import standin.conference.Meeting;
import standin.conference.User;

@RunWith(RobolectricTestRunner.class)
public class JoinAsHostTest {

    private ConferenceStandIn conference;

    @After
    public void stopStandIn() {
        // System properties outlive the test in the JVM, so all three are cleared here whether or
        // not the test set them.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("robolectric.bindRealServices");
        if (conference != null) {
            conference.stop();
        }
    }

    private static JoinAsHostFragment joinAsHost(FtbnActivity activity) {
        // A one-element array lets the lambda hand back the fragment it finds, because a lambda
        // cannot assign a local variable. The poll ends once a resumed instance is seen; if
        // several are resumed, the last one in the list wins.
        JoinAsHostFragment[] shown = new JoinAsHostFragment[1];
        waitUntil("the join-as-host screen", () -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof JoinAsHostFragment && f.isResumed()) {
                    shown[0] = (JoinAsHostFragment) f;
                }
            }
            return shown[0] != null;
        });
        return shown[0];
    }

    @Test
    public void theHostOfAPasswordMeetingIsAskedForThePasswordAndJoinsAsHost() throws Exception {
        conference = new ConferenceStandIn(0);
        conference.start();
        Meeting meeting = conference.createMeeting("770101", "Board meeting");
        meeting.hostEmail = EMAIL;
        meeting.hostPassword = "Board-2026";

        FtbnManager.hideLearnSlide(); // not the first start of the app
        // as on a device: bindService hands over the app's own media service
        System.setProperty("robolectric.bindRealServices", "true");
        joinFromLink(conference, meeting);
        Intent next = nextActivity();
        assertEquals(FtbnActivity.class.getName(), next.getComponent().getClassName());
        FtbnActivity ftbn = Robolectric.buildActivity(FtbnActivity.class, next).setup().get();
        JoinAsHostFragment screen = joinAsHost(ftbn);
        assertEquals(EMAIL, screen.emailText.getText().toString());
        assertTrue(conference.users(meeting).isEmpty());

        screen.passwordField.setText("Board-2026");
        // The join button is enabled once a password is typed.
        assertTrue(screen.joinButton.isEnabled());
        screen.joinButton.performClick();
        Intent waitingRoom = nextActivity();
        assertEquals(AttWaitingRoomActivity.class.getName(), waitingRoom.getComponent().getClassName());
        Robolectric.buildActivity(AttWaitingRoomActivity.class, waitingRoom).setup();

        ConnectController engine = ConnectController.InstanceHolder.instance;
        // Polls the engine's state directly, with a 20 s bound for the waiting room to finish
        // connecting.
        waitUntil("online", 20000, () -> engine.stateMachine.currentState.stateId == StateId.StateOnline);
        assertEquals(OnlineActivity.class.getName(), nextActivity().getComponent().getClassName());
        assertEquals(1, conference.users(meeting).size());
        User me = conference.users(meeting).get(0);
        // Compared ignoring case, so a login name stored with different case still matches.
        assertTrue(EMAIL.equalsIgnoreCase(me.loginName));
        assertEquals(User.ROLE_HOST, me.role);
    }
}
