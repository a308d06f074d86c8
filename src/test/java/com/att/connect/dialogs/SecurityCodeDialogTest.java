/*
 * Checks the waiting room's security-code dialog end to end against a ConferenceStandIn server. A
 * meeting with code 4321 and a waiting room is joined from its link. The engine's
 * TCS_ENTER_SECURITY_CODE event is first posted directly and later raised by the server. Each
 * dialog is found by its tag through shownDialog, and the code the engine sent is read from the
 * controller's lastSecurityCode. The steps cover an optional blank code sent as EMPTY, and a
 * mandatory dialog with no Cancel whose Done is off while the field is empty. They then cover a
 * refused blank code and the right code joining.
 */
package com.att.connect.dialogs;

import static com.att.connect.dialogs.JoinHelper.joinFromLink;
import static com.att.connect.dialogs.JoinHelper.joined;
import static com.att.connect.dialogs.JoinHelper.shownDialog;
import static com.att.connect.dialogs.JoinHelper.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.att.connect.AttWaitingRoomActivity;
import com.att.connect.R;

import engine.com.att.connect.ConnectController;
import engine.com.att.connect.EngineEvent;
import engine.com.att.connect.EventCategory;
import standin.conference.ConferenceStandIn;
import standin.conference.Meeting;

@RunWith(RobolectricTestRunner.class)
public class SecurityCodeDialogTest {

    private ConferenceStandIn conference;

    @After
    public void stopStandIn() {
        if (conference != null) {
            conference.stop();
        }
    }

    private static String sentCode() {
        // Reads the last code the engine was asked to send from the controller singleton, so the
        // waits below poll it until it matches.
        return ConnectController.InstanceHolder.instance.lastSecurityCode;
    }

    @Test
    public void theCodeTypedInTheDialogGoesToTheEngineAndTheRightOneJoinsTheMeeting() throws Exception {
        conference = new ConferenceStandIn(0);
        conference.start();
        Meeting meeting = conference.createMeeting("770001", "Weekly review");
        meeting.securityCode = "4321";
        meeting.waitingRoom = true;
        ConnectController engine = ConnectController.InstanceHolder.instance;
        AttWaitingRoomActivity waitingRoom = joinFromLink(conference, meeting).get();
        TextView waitingText = (TextView) waitingRoom.findViewById(R.id.waiting_text_line1);
        // Text mentioning the host shows the client has reached the waiting room before any code
        // event is posted.
        waitUntil("the waiting room", () -> waitingText.getText().toString().contains("host joins"));

        // An optional code (what the engine posts for a host's "may enter a code"), left blank, is sent as "EMPTY".
        engine.notifyCategory(EventCategory.GEN_CAT, EngineEvent.TCS_ENTER_SECURITY_CODE, Boolean.FALSE);
        SecurityCodeDialog optional = (SecurityCodeDialog) shownDialog(waitingRoom, "TCS_ENTER_SECURITY_CODE_DIALOG", null);
        optional.codeField.setText("  ");
        optional.dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // In optional mode a field of spaces only is not sent as typed but as the literal EMPTY.
        waitUntil("the empty code", () -> "EMPTY".equals(sentCode()));

        // The host comes; the server asks a participant for the code: mandatory, no Cancel, Done off while empty.
        conference.join(meeting, "Bob", "Host", true);
        SecurityCodeDialog dialog = (SecurityCodeDialog) shownDialog(waitingRoom, "TCS_ENTER_SECURITY_CODE_DIALOG", optional);
        Button done = dialog.dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // With an empty field, Done starts disabled in mandatory mode.
        assertFalse(done.isEnabled());
        assertNotEquals(View.VISIBLE, dialog.dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());

        // A blank mandatory code is sent as typed; the server refuses it and the dialog comes back.
        dialog.codeField.setText("  ");
        // Spaces count as text for enabling Done here, unlike the optional case where they became
        // EMPTY.
        assertTrue(done.isEnabled());
        done.performClick();
        waitUntil("the blank code", () -> "  ".equals(sentCode()));
        // Passing the refused dialog makes the helper wait for a new instance, which carries the
        // server's error on its field.
        SecurityCodeDialog again = (SecurityCodeDialog) shownDialog(waitingRoom, "TCS_ENTER_SECURITY_CODE_DIALOG", dialog);
        assertEquals("The security code is not valid.", String.valueOf(again.codeField.getError()));

        again.codeField.setText("4321");
        again.dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the join", () -> joined(conference, meeting));
        // Confirms the join followed the correct code and not an earlier value.
        assertEquals("4321", sentCode());
    }
}
