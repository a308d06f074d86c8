/*
 * Checks that the home screen reads the device calendar and offers only the event whose
 * description carries a meeting link. It also checks that joining from that event fills the
 * invitation and opens the waiting room. The calendar events, the read permission and a saved
 * profile are all in place before the activity is built.
 */
package com.att.connect.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.att.connect.dialogs.JoinHelper;
import com.att.connect.AttHomeScreenActivity;
import com.att.connect.AttWaitingRoomActivity;
import com.att.connect.R;
import com.att.connect.UIController;

import engine.com.att.connect.InvitationEx;

import standin.device.Calendar;

@RunWith(RobolectricTestRunner.class)
public class CalendarEventSourceTest {

    @Test
    public void theHomeScreenListsTheMeetingWhoseDescriptionHoldsALinkAndJoinsIt() {
        long now = System.currentTimeMillis();
        // Lunch starts in 10 minutes and the review in 5; only the review's description has a
        // link, so the pager count of 1 shows that Lunch was left out.
        Calendar.register().addEvent("Lunch", now + 600000L, now + 3600000L, "Cafeteria, 2nd floor")
                .addEvent("Weekly review", now + 300000L, now + 1800000L,
                        "Join the meeting:\nhttp://conference.standin/VACC1/meet/?ExEventID=770003&lang=en\nThanks");
        // The permission is granted before the home screen is built, since the calendar is read
        // while it is set up.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR);
        JoinHelper.saveProfile("ann.lee@example.com");

        AttHomeScreenActivity home = Robolectric.buildActivity(AttHomeScreenActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AttHomeScreenActivity.class)).setup().get();
        // Runs the main looper's queued work, so the listed meetings are in place before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, home.findViewById(R.id.join_frame_layout).getVisibility());
        assertEquals(1, ((ViewPager) home.findViewById(R.id.join_meetings_pager)).getAdapter().getCount());
        assertEquals("Weekly review", ((TextView) home.findViewById(R.id.subject)).getText().toString());

        View join = home.findViewById(R.id.join_btn);
        assertTrue(join.isEnabled());
        join.performClick();
        // The host, vaccId and eventId asserted next are the parts of the link in the event's
        // description.
        InvitationEx invitation = UIController.getInstance().invitation;
        assertEquals("conference.standin", invitation.host);
        assertEquals("VACC1", invitation.vaccId);
        assertEquals("770003", invitation.eventId);
        // The looper is run again so the activity start queued by the click is recorded before it
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AttWaitingRoomActivity.class.getName(), next.getComponent().getClassName());
    }
}
