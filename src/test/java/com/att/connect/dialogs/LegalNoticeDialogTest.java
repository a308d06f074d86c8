/*
 * Drives the legal-notice dialog that appears when a meeting with a notice is joined from its
 * invitation link. Declining must lead to the home screen and leave the controller offline with no
 * join on the conference. Accepting on a second try from the same link must end in a join. Both
 * tries use joinFromLink and shownDialog, and @After stops the conference.
 */
package com.att.connect.dialogs;

import static com.att.connect.dialogs.JoinHelper.joinFromLink;
import static com.att.connect.dialogs.JoinHelper.joined;
import static com.att.connect.dialogs.JoinHelper.nextActivity;
import static com.att.connect.dialogs.JoinHelper.shownDialog;
import static com.att.connect.dialogs.JoinHelper.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.att.connect.AttHomeScreenActivity;
import com.att.connect.AttWaitingRoomActivity;
import com.att.connect.FragmentAlertDialog;
import com.att.connect.R;

import engine.com.att.connect.ConnectController;
import engine.com.att.connect.states.StateId;
import standin.conference.ConferenceStandIn;
import standin.conference.Meeting;

@RunWith(RobolectricTestRunner.class)
public class LegalNoticeDialogTest {

    private ConferenceStandIn conference;

    @After
    public void stopStandIn() {
        if (conference != null) {
            conference.stop();
        }
    }

    @Test
    public void declineGoesHomeWithoutJoiningAndAcceptLogsInAgainWithTheNoticeAccepted() throws Exception {
        conference = new ConferenceStandIn(0);
        conference.start();
        Meeting meeting = conference.createMeeting("770002", "Board meeting");
        meeting.legalNotice = "This meeting is recorded.";
        conference.join(meeting, "Bob", "Host", true);

        ActivityController<AttWaitingRoomActivity> waitingRoom = joinFromLink(conference, meeting);
        // Passing null as previous accepts any dialog that is showing under the tag.
        FragmentAlertDialog notice = shownDialog(waitingRoom.get(), "LEGAL_NOTICE_DIALOG", null);
        assertEquals("This meeting is recorded.",
                ((TextView) notice.dialog.findViewById(R.id.legal_notice_text)).getText().toString());
        notice.dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Intent home = nextActivity();
        assertEquals(AttHomeScreenActivity.class.getName(), home.getComponent().getClassName());
        // As the system does: the waiting room pauses, home comes up, the cleared task goes.
        waitingRoom.pause();
        ActivityController<AttHomeScreenActivity> homeScreen = Robolectric.buildActivity(AttHomeScreenActivity.class, home).setup();
        waitingRoom.stop().destroy();
        // The controller's state machine must reach StateOffline before the conference is checked
        // for this client.
        waitUntil("the end of the login", () -> ConnectController.InstanceHolder.instance.stateMachine.currentState.stateId == StateId.StateOffline);
        assertFalse(joined(conference, meeting));
        // Home is paused so that the second launch from the link starts from a backgrounded home
        // screen.
        homeScreen.pause();

        // The same link again; this time the notice is accepted and the login goes through.
        ActivityController<AttWaitingRoomActivity> again = joinFromLink(conference, meeting);
        // A new waiting room shows a new dialog, so null is again enough as previous.
        notice = shownDialog(again.get(), "LEGAL_NOTICE_DIALOG", null);
        notice.dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the join", () -> joined(conference, meeting));
    }
}
