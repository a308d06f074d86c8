/*
 * Checks that opening another meeting's invitation link during a meeting brings up a question,
 * keeps the user in the first meeting on no, and moves her to the second on yes. askToSwitch feeds
 * the link to the launcher, follows it to AttSwitchEventAlertActivity and returns that screen's
 * ALERT_DIALOG. On yes, the test builds the waiting room from the started intent and checks that
 * it goes on to OnlineActivity and that the conference server sees the switch.
 */
package com.att.connect;

import static com.att.connect.OnlineActivityTest.joinOnline;
import static com.att.connect.dialogs.JoinHelper.nextActivity;
import static com.att.connect.dialogs.JoinHelper.shownDialog;
import static com.att.connect.dialogs.JoinHelper.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.att.connect.dialogs.JoinHelper;

import standin.conference.ConferenceStandIn;
import standin.conference.Meeting;

/** Opening another meeting's link while in a meeting: the app asks, and switches on yes. */
@RunWith(RobolectricTestRunner.class)
public class SwitchConferenceTest {

    private ConferenceStandIn conference;

    @After
    public void stopStandIn() {
        JoinHelper.stop(conference);
    }

    /** Opens the meeting's invitation link while in another one; returns the question shown. */
    private static FragmentAlertDialog askToSwitch(Meeting other) {
        // Each call builds a new launcher and a new alert activity, so the question can be asked a
        // second time after a no.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(ConferenceStandIn.invitationLink(other, "conference.standin")));
        Robolectric.buildActivity(AttConnectLauncherActivity.class, link).setup();
        Intent ask = nextActivity();
        assertEquals(AttSwitchEventAlertActivity.class.getName(), ask.getComponent().getClassName());
        return shownDialog(Robolectric.buildActivity(AttSwitchEventAlertActivity.class, ask).setup().get(), "ALERT_DIALOG", null);
    }

    @Test
    public void anotherMeetingsLinkSwitchesToItWhenConfirmed() throws Exception {
        conference = new ConferenceStandIn(0);
        conference.start();
        Meeting first = conference.createMeeting("880021", "Design review");
        conference.join(first, "Bob");
        Meeting second = conference.createMeeting("880022", "Planning");
        conference.join(second, "Carol");
        OnlineActivity online = joinOnline(conference, first).get();
        // Waits for the title to show two participants, the app's user and Bob, before any link is
        // opened.
        waitUntil("the roster", () -> "Participants (2)".equals(String.valueOf(online.getSupportActionBar().getTitle())));

        // no: Ann stays where she is
        FragmentAlertDialog ask = askToSwitch(second);
        Activity alert = ask.getActivity();
        // No finishes the alert activity and leaves the user joined to the first meeting.
        ask.dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitUntil("the question gone", alert::isFinishing);
        assertTrue(JoinHelper.joined(conference, first));

        // yes: she leaves the first meeting and joins the second through the waiting room
        askToSwitch(second).dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent waitingRoom = nextActivity();
        assertEquals(AttWaitingRoomActivity.class.getName(), waitingRoom.getComponent().getClassName());
        // Building the waiting room from the started intent is what moves on to OnlineActivity and
        // joins the second meeting.
        Robolectric.buildActivity(AttWaitingRoomActivity.class, waitingRoom).setup();
        assertEquals(OnlineActivity.class.getName(), nextActivity().getComponent().getClassName());
        assertTrue(JoinHelper.joined(conference, second));
        assertFalse(JoinHelper.joined(conference, first));
    }
}
