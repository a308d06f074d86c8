/*
 * Checks the first-run licence flow started from the launcher activity. Declining finishes the
 * licence screen, stores the flag as false and starts nothing. A second launch asks again, and
 * accepting stores true and starts the first-run activity. nextActivity is also used by other
 * tests to wait for the next started activity.
 */
package com.att.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import engine.com.att.util.PrefsStore;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    /** Runs the main looper until the app starts an activity (the engine answers on its own thread). */
    static Intent nextActivity() {
        // Ten seconds by default.
        return nextActivity(10000);
    }

    static Intent nextActivity(long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        Intent next = null;
        // Each pass idles the main looper for 50 ms so posted work runs, then pops a started
        // intent. Between passes it sleeps 20 ms so the engine's thread can progress. An interrupt
        // ends the loop, and a time-out returns null.
        while (next == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) {
                try { Thread.sleep(20); } catch (InterruptedException e) { break; }
            }
        }
        return next;
    }

    private static EndUserLicenseAgreementActivity launchToLicence() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Robolectric.buildActivity(AttConnectLauncherActivity.class, launcher).setup();
        Intent eula = nextActivity();
        assertEquals(EndUserLicenseAgreementActivity.class.getName(), eula.getComponent().getClassName());
        return Robolectric.buildActivity(EndUserLicenseAgreementActivity.class, eula).setup().get();
    }

    @Test
    public void firstRunShowsTheLicence_DecliningEndsAndAcceptingGoesToTheFirstRunFlow() {
        EndUserLicenseAgreementActivity declined = launchToLicence();
        declined.findViewById(R.id.eula_decline_button).performClick();
        assertTrue(declined.isFinishing());
        // The default of true makes this pass only when false is actually stored, not when the key
        // is missing.
        assertFalse(PrefsStore.getInstance().getBoolean("isEulaAccepted", true));
        // The short 1.5 s wait confirms that declining starts no other activity.
        assertNull(nextActivity(1500));

        // the next start asks again
        EndUserLicenseAgreementActivity activity = launchToLicence();
        activity.findViewById(R.id.eula_agree_button).performClick();
        assertTrue(activity.isFinishing());
        // The default of false makes this pass only when true is stored.
        assertTrue(PrefsStore.getInstance().getBoolean("isEulaAccepted", false));
        Intent next = nextActivity();
        assertEquals(com.att.connect.ftbn.FtbnActivity.class.getName(), next.getComponent().getClassName());
        // The default of -1 makes the check fail if the extra is missing.
        assertEquals(1, next.getIntExtra("FragmentType", -1));
    }
}
