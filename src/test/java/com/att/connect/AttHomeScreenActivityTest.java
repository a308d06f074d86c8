/*
 * Puts one calendar event starting in five minutes on the device calendar, with a meeting URL
 * inside its description text. It then opens the home screen as a returning user who has calendar
 * permission, and checks that the meeting is listed with Join enabled. Tapping Join starts the
 * waiting room, and UIController is left holding the event id, vacc id and host parsed from that
 * URL, with the flow state set to EVENT_ENTRY.
 */
package com.att.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.device.Calendar;

@RunWith(RobolectricTestRunner.class)
public class AttHomeScreenActivityTest {

    /**
     * Read once when the class loads; the event runs from NOW + 300000 ms to NOW + 2100000 ms,
     * that is 5 to 35 minutes ahead.
     */
    static final long NOW = System.currentTimeMillis();

    @Test
    public void theHomeScreenListsTodaysMeetingAndJoinStartsTheEventEntry() {
        LauncherToHomeTest.storeReturningUser();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR);
        Calendar.register().addEvent("Design review", NOW + 5 * 60000L, NOW + 35 * 60000L,
                "Join the meeting:\nhttps://conference.example/VACC7/meet/?ExEventID=8123456&MeetingKey=42\nThanks");

        AttHomeScreenActivity home = Robolectric.buildActivity(AttHomeScreenActivity.class).setup().get();
        // Idles the main looper so work queued during setup has run before the meeting list is
        // checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, home.conferences.size());
        assertEquals("Design review", ((TextView) home.findViewById(R.id.subject)).getText().toString());
        assertTrue(home.findViewById(R.id.join_frame_layout).isShown());
        assertTrue(home.findViewById(R.id.join_btn).isEnabled());

        home.findViewById(R.id.join_btn).performClick();
        Intent next = LauncherTest.nextActivity();
        assertEquals(AttWaitingRoomActivity.class.getName(), next.getComponent().getClassName());
        UIController ui = UIController.getInstance();
        assertEquals("8123456", ui.invitation.eventId);
        assertEquals("VACC7", ui.invitation.vaccId);
        assertEquals("conference.example", ui.invitation.host);
        assertEquals(UIController.FlowState.EVENT_ENTRY, ui.flowState);
    }
}
