/*
 * Drives the home screen through the rating prompt that follows ended meetings. Each ended meeting
 * is counted on RatingManager's shared instance, and the home activity is paused and resumed so it
 * can show the dialog tagged RATING_DIALOG. Four ended meetings show nothing and the fifth shows
 * the dialog. Later closes it but keeps the RatingShowDialog preference true, so five more
 * meetings ask again. Rate now starts a market VIEW intent, after which five more meetings show
 * nothing. The counter and the preference carry over from step to step, so the order of the steps
 * matters.
 */
package com.att.connect.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.att.connect.AttHomeScreenActivity;
import com.att.connect.FragmentAlertDialog;

import engine.com.att.connect.RatingManager;
import engine.com.att.util.PrefsStore;

@RunWith(RobolectricTestRunner.class)
public class RatingDialogTest {

    /** Home comes back to the front (as after leaving a meeting); returns the rating dialog it shows, if any. */
    private static FragmentAlertDialog homeAgain(ActivityController<AttHomeScreenActivity> home) {
        // Pausing first makes this a real return to the foreground; the test relies on the dialog
        // being offered on that return.
        home.pause().resume();
        // Runs the main looper 200 ms forward so posted work, including the transaction that adds
        // the dialog, is done before the lookup; a null result means no dialog was shown.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        return (FragmentAlertDialog) home.get().getSupportFragmentManager().findFragmentByTag("RATING_DIALOG");
    }

    private static void meetingsEnded(int count) {
        for (int i = 0; i < count; i++) {
            // Each call counts one more ended meeting on the shared instance, so the counts add up
            // over the test: 4 and then 1 reach the fifth.
            RatingManager.Instance.instance.onEventLogged();
        }
    }

    @Test
    public void theFifthMeetingAsksForARatingLaterKeepsTheAskRateNowOpensTheMarketAndStopsIt() {
        ActivityController<AttHomeScreenActivity> home = Robolectric.buildActivity(AttHomeScreenActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AttHomeScreenActivity.class)).setup();
        meetingsEnded(4);
        assertNull(homeAgain(home));
        meetingsEnded(1);
        FragmentAlertDialog rating = homeAgain(home);
        rating.dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // Later
        // Idles so the dismissal transaction runs before isAdded() is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(rating.isAdded());
        // The default of true means this also passes if the key was never written; it fails only
        // if Later stored false.
        assertTrue(PrefsStore.getInstance().getBoolean("RatingShowDialog", true));

        // Five more meetings (ten in all) bring the dialog back after Later.
        meetingsEnded(5);
        rating = homeAgain(home);
        rating.dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // Rate now
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric records started activities; the next one is the intent that Rate now
        // launched.
        Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.att.connect", market.getDataString());

        // After Rate now, five more meetings (fifteen in all) no longer show the dialog.
        meetingsEnded(5);
        assertNull(homeAgain(home));
    }
}
