/*
 * Drives two meetings on a ConferenceStandIn to check both ways out of a conference. In the first,
 * the app joins as host with another user present, leaves through the back button's exit dialog,
 * and the test checks that the home screen starts, the server drops the app's user and the ongoing
 * notification is cancelled. In the second, the notification's first action opens
 * EndConferenceDialogActivity, whose negative button ends the meeting for everyone. The test then
 * checks that the other user is notified, the home screen follows and the notification is gone.
 * The conference field is shared with the @After method, so the server is stopped after each run.
 */
package com.att.connect;

import static com.att.connect.OnlineActivityTest.joinOnline;
import static com.att.connect.OnlineActivityTest.waitForServer;
import static com.att.connect.dialogs.JoinHelper.nextActivity;
import static com.att.connect.dialogs.JoinHelper.shownDialog;
import static com.att.connect.dialogs.JoinHelper.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.att.connect.dialogs.EndConferenceDialogActivity;
import com.att.connect.dialogs.JoinHelper;

import standin.conference.ConferenceStandIn;
import standin.conference.Meeting;

/** Leaving the meeting and ending it for everyone; the ongoing notification while in it. */
@RunWith(RobolectricTestRunner.class)
public class LeaveEndMeetingTest {

    /**
     * Set by the test and handed to JoinHelper.stop after each run.
     */
    private ConferenceStandIn conference;

    @After
    public void stopStandIn() {
        JoinHelper.stop(conference);
    }

    /** The ongoing notification of the meeting, or null. */
    private static Notification ongoing() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The shadow NotificationManager returns whatever is posted under id -100, or null when
        // nothing is; the waits below poll for that null.
        return shadowOf(nm).getNotification(-100);
    }

    @Test
    public void leavingOrEndingTheMeetingGoesHomeAndTakesTheNotification() throws Exception {
        conference = new ConferenceStandIn(0);
        conference.start();
        Meeting first = conference.createMeeting("880011", "Design review");
        // hostEmail is set to JoinHelper.EMAIL, the login the app joins with, so the content text
        // below expects the host's name.
        first.hostEmail = JoinHelper.EMAIL;
        conference.join(first, "Bob");
        ActivityController<OnlineActivity> controller = joinOnline(conference, first);
        OnlineActivity online = controller.get();
        // The notification is posted some time after joining, so the test polls for it instead of
        // asserting at once.
        waitUntil("the ongoing notification", () -> ongoing() != null);
        assertTrue(shadowOf(ongoing()).isOngoing());
        assertEquals("Design review", String.valueOf(shadowOf(ongoing()).getContentTitle()));
        assertEquals("Hosted by Ann Lee", String.valueOf(shadowOf(ongoing()).getContentText()));

        // leave (back, Leave): Bob sees Ann go; the app, in the foreground as the system tells, goes home
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // The shadow ActivityManager lists no tasks unless some are set, so a task whose top is
        // this activity is listed here for the app's foreground check.
        task.topActivity = online.getComponentName();
        shadowOf((ActivityManager) online.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
        online.onBackPressed();
        // shownDialog finds the exit dialog fragment by tag, and its positive button is the leave
        // choice.
        shownDialog(online, "EXIT_CONFERENCE_DIALOG", null).dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(AttHomeScreenActivity.class.getName(), nextActivity().getComponent().getClassName());
        // The server side is checked apart from the UI: JoinHelper.joined turns false once the
        // app's session has left the meeting.
        waitUntil("Ann gone", () -> !JoinHelper.joined(conference, first));
        waitUntil("the notification gone", () -> ongoing() == null);

        // end, from the notification's exit action: the meeting ends for Bob too, the app goes home
        Meeting second = conference.createMeeting("880012", "Planning");
        second.hostEmail = JoinHelper.EMAIL;
        // Bob's uid is kept so that the notifications queued for that user can be drained after
        // the meeting ends.
        int bob = conference.join(second, "Bob");
        controller = joinOnline(conference, second);
        waitUntil("the ongoing notification", () -> ongoing() != null);
        // getSavedIntent unwraps the PendingIntent of the notification's first action, so the test
        // starts the same activity a tap would.
        Intent exitAction = shadowOf(ongoing().actions[0].actionIntent).getSavedIntent();
        assertEquals(EndConferenceDialogActivity.class.getName(), exitAction.getComponent().getClassName());
        // The online activity is paused while the dialog activity is in front, and it is resumed
        // only after that screen finishes and is paused.
        controller.pause();
        ActivityController<EndConferenceDialogActivity> end = Robolectric.buildActivity(EndConferenceDialogActivity.class, exitAction).setup();
        // In this dialog the negative button is the one that ends the meeting, so the test depends
        // on that button order.
        shownDialog(end.get(), "ARE_YOU_SURE_TO_EXIT_CONFERENCE", null).dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitUntil("the dialog screen closed", () -> end.get().isFinishing());
        end.pause();
        controller.resume();
        waitUntil("the meeting ended", () -> conference.isEnded(second));
        // takeNotifications drains the queue for Bob, and at least one of the drained entries must
        // carry a NOTIF value of 6.
        assertTrue(conference.takeNotifications(bob).stream().anyMatch(n -> n.optInt("NOTIF") == 6));
        Intent[] home = new Intent[1];
        // The longer server wait is used here. The lambda stores the started intent in a
        // one-element array because a lambda can only capture effectively final locals.
        waitForServer("the home screen", () -> (home[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(AttHomeScreenActivity.class.getName(), home[0].getComponent().getClassName());
        waitUntil("the notification gone", () -> ongoing() == null);
    }
}
