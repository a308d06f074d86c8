/*
 * Checks that the home screen's schedule button opens the calendar editor with the invite text the
 * accounts server returns for the default account. The test starts the server, points the app's
 * CCS_PATH preference at it, inserts an account row through the content resolver and makes it the
 * default. It then goes from the launcher to the home screen to the schedule button, and inspects
 * the editor intent. The server is stopped after each test, whether or not the test passed.
 */
package com.att.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Intent;
import android.provider.CalendarContract;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.att.connect.dialogs.JoinHelper;
import engine.com.att.connect.accounts.AccountStore;
import engine.com.att.connect.accounts.AccountsContract;
import engine.com.att.util.PrefsStore;
import standin.accounts.AccountRecord;
import standin.accounts.AccountsStandIn;

@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {

    private final AccountsStandIn standIn = new AccountsStandIn("127.0.8.4", 80);

    @After
    public void stopStandIn() {
        standIn.stop();
    }

    @Test
    public void scheduleOpensTheCalendarEditorWithTheInviteFromTheServer() throws Exception {
        // Started first, because every later step reads the server's account data or URLs.
        standIn.start();
        AccountRecord ann = standIn.addAccount("ann@example.com", "Ann", "Lee", "ann", "pw-ann");
        // Set before any activity is built, so the launcher sees the server's path on its very
        // first start.
        PrefsStore.getInstance().setString("CCS_PATH", standIn.ccsPath());
        JoinHelper.storeAnn("ann@example.com");
        // Ann's account as kept on an earlier run, without its invite.
        ContentValues values = new ContentValues();
        // The row is keyed by the server's vaccUrl; no invite column is set, so the invite text
        // checked below can only come from the server.
        values.put("externalUrl", standIn.vaccUrl(ann));
        values.put("vaccId", ann.vaccId);
        values.put("meetingId", ann.meetingId);
        values.put("userName", "ann");
        values.put("password", "pw-ann");
        values.put("name", ann.vaccName);
        values.put("emailAddress", ann.email);
        values.put("hostOrigin", 1);
        values.put("status", 1);
        RuntimeEnvironment.getApplication().getContentResolver().insert(AccountsContract.Accounts.contentUri, values);
        AccountStore store = AccountStore.getInstance();
        // findAccount looks up the row by the same vaccUrl stored as externalUrl, and setAsDefault
        // makes that row the default account.
        store.setAsDefault(store.findAccount(standIn.vaccUrl(ann)));

        Robolectric.buildActivity(AttConnectLauncherActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        // The launcher has no screen of its own, so the home activity is built by hand from the
        // intent it started.
        Intent next = LauncherTest.nextActivity();
        assertEquals(AttHomeScreenActivity.class.getName(), next.getComponent().getClassName());
        AttHomeScreenActivity home = Robolectric.buildActivity(AttHomeScreenActivity.class, next).setup().get();

        home.findViewById(R.id.schedule_btn).performClick();
        Intent editor = LauncherTest.nextActivity();
        assertEquals(Intent.ACTION_EDIT, editor.getAction());
        assertEquals("vnd.android.cursor.item/event", editor.getType());
        String description = editor.getStringExtra(CalendarContract.Events.DESCRIPTION);
        // The expected link is the account URL plus the meeting id: a vaccUrl U and a meetingId M
        // give "U/meet/?ExEventID=M".
        String meetingUrl = standIn.vaccUrl(ann) + "/meet/?ExEventID=" + ann.meetingId;
        assertTrue(description, description.contains("Ann Lee invites you to an online meeting."));
        assertTrue(description, description.contains("Join the meeting: " + meetingUrl));
        assertTrue(editor.getStringExtra(CalendarContract.Events.EVENT_LOCATION).contains(meetingUrl));
        long begin = editor.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0);
        // Only the length of the event is checked, not its start: end minus begin must be 30 × 60
        // × 1000 = 1,800,000 ms.
        assertEquals(30 * 60 * 1000L, editor.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0) - begin);
    }
}
