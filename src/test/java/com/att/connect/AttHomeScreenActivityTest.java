package com.att.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AttHomeScreenActivityTest {

    static final long NOW = System.currentTimeMillis();

    /** The device calendar: one meeting starting in five minutes, its invitation link in the description. */
    public static final class CalendarProvider extends QueryOnlyProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // instances/when/<begin>/<end>: the instances that overlap the range
            List<String> segments = uri.getPathSegments();
            long from = Long.parseLong(segments.get(2));
            long to = Long.parseLong(segments.get(3));
            MatrixCursor cursor = new MatrixCursor(projection);
            long begin = NOW + 5 * 60000L;
            long end = begin + 30 * 60000L;
            if (begin <= to && end >= from) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    switch (projection[i]) {
                        case "event_id": row[i] = 1L; break;
                        case "begin": case "dtstart": row[i] = begin; break;
                        case "end": case "dtend": row[i] = end; break;
                        case "title": row[i] = "Design review"; break;
                        case "description":
                            row[i] = "Join the meeting:\nhttps://conference.example/VACC7/meet/?ExEventID=8123456&MeetingKey=42\nThanks";
                            break;
                        case "organizer": row[i] = "grace@example.com"; break;
                        default: break;
                    }
                }
                cursor.addRow(row);
            }
            return cursor;
        }
    }

    @Test
    public void theHomeScreenListsTodaysMeetingAndJoinStartsTheEventEntry() {
        LauncherToHomeTest.storeReturningUser();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR);
        Robolectric.setupContentProvider(CalendarProvider.class, CalendarContract.AUTHORITY);

        AttHomeScreenActivity home = Robolectric.buildActivity(AttHomeScreenActivity.class).setup().get();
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
