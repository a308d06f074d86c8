/*
 * Tests the upgrade from a trial to a full account across app starts, against an AccountsStandIn
 * account service on a fixed loopback address. activatedTrial creates a trial over HTTP, opens its
 * activation link through the launcher, and waits until the default account is a trial. The test
 * then restarts the app to home and opens FtbnActivity in buy mode (FragmentType 4). It checks
 * that the buy request reached the service, marks the account upgraded there, and starts the app
 * again, expecting AccountWasUpgradedFragment. started() and await() poll because the engine works
 * on other threads.
 */
package com.att.connect.ftbn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.att.connect.dialogs.JoinHelper;
import com.att.connect.AttConnectLauncherActivity;
import com.att.connect.AttHomeScreenActivity;
import com.att.connect.R;

import engine.com.att.connect.accounts.AccountStore;
import engine.com.att.util.PrefsStore;
import standin.accounts.AccountRecord;
import standin.accounts.AccountsStandIn;

@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

    /**
     * Created with each test instance; it is started inside the test method and stopped after it.
     */
    private final AccountsStandIn standIn = new AccountsStandIn("127.0.8.5", 80);

    @After
    public void stopStandIn() {
        standIn.stop();
    }

    static void await(String what, java.util.function.BooleanSupplier done) {
        // Polls the condition for up to 20000 ms, so the condition must be safe to call many
        // times.
        JoinHelper.waitUntil(what, 20000, done);
    }

    /** The next started activity of the given class; others started meanwhile are passed over. */
    static Intent started(Class<?> activity) {
        Intent[] found = new Intent[1];
        // Each poll consumes one started intent; intents of other classes are dropped, so only the
        // wanted activity's eventual start matters, not the order.
        await(activity.getSimpleName(), () -> {
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (i != null && activity.getName().equals(i.getComponent().getClassName())) {
                found[0] = i;
            }
            // Once a match is found this stays true, which ends the wait.
            return found[0] != null;
        });
        return found[0];
    }

    private static Fragment shown(FtbnActivity activity) {
        // The fragment now in the registration container, or null when none has been placed.
        return activity.getSupportFragmentManager().findFragmentById(R.id.registration_replaced_fragment);
    }

    /** Ann, with the app started, signed up for the trial (on the web) and opened its activation link on this device. */
    private AccountRecord activatedTrial() throws Exception {
        // With no account yet, the first launch goes to FtbnActivity; waiting for it also removes
        // that intent from the started queue.
        Robolectric.buildActivity(AttConnectLauncherActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        started(FtbnActivity.class);
        // Creates the trial directly at the service, as a web sign-up would, using the same e-mail
        // the stored profile holds.
        HttpURLConnection c = (HttpURLConnection) new URL(standIn.baseUrl()
                + "/ftbn/Service.svc/CreateFreeTrialUserRequest").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(new JSONObject().put("FirstName", "Ann").put("LastName", "Lee")
                .put("Email", "ann@example.com").toString().getBytes(StandardCharsets.UTF_8));
        assertEquals(200, c.getResponseCode());
        c.disconnect();
        // Opening the activation link as a VIEW intent to the launcher is what makes the app
        // activate the trial.
        Robolectric.buildActivity(AttConnectLauncherActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(standIn.activationLink("ann@example.com")))).setup();
        // Kept, then marked a trial by the account directory's reply; the result reaches the UI right after.
        await("the trial account", () -> {
            engine.com.att.connect.accounts.Account account = AccountStore.getInstance().getDefaultAccount();
            return account != null && account.isFtbn();
        });
        // After the account appears, the main looper runs for about a second with short sleeps in
        // between, so UI work posted from other threads in that time also runs.
        long end = System.currentTimeMillis() + 1000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // Returns the service's record of the trial, whose buyRequested flag the test reads later.
        return standIn.trial("ann@example.com");
    }

    @Test
    public void aFullAccountIsRequestedAndTheUpgradeIsShownAtTheNextStart() throws Exception {
        standIn.start();
        // Points the client at the service's CCS path before any activity starts.
        PrefsStore.getInstance().setString("CCS_PATH", standIn.ccsPath());
        JoinHelper.storeAnn("ann@example.com");
        AccountRecord trial = activatedTrial();
        assertTrue(AccountStore.getInstance().getDefaultAccount().isFtbn());
        // The app started again with the trial as its account.
        Robolectric.buildActivity(AttConnectLauncherActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        // With a trial account, the launcher now goes to the home screen instead of FtbnActivity.
        started(AttHomeScreenActivity.class);

        // "Buy" (as the home status bar opens it): the request goes out and the e-mail-sent screen follows.
        FtbnActivity buy = Robolectric.buildActivity(FtbnActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FtbnActivity.class).putExtra("FragmentType", 4)).setup().get();
        // The message shows which fragment was found if the check fails.
        assertTrue(String.valueOf(shown(buy)), shown(buy) instanceof AbstractFtbnUpgradeFragment);
        buy.findViewById(R.id.ok_btn).performClick();
        await("the e-mail-sent screen", () -> shown(buy) instanceof FtbnEmailSentFragment);
        // The service records the buy request on the trial's record.
        assertTrue(trial.buyRequested);

        // The purchase completes at the account service (only a test may say so); the next start shows the upgrade.
        standIn.markUpgraded("ann@example.com");
        // A third start: the launcher's next FtbnActivity intent is turned into an activity to see
        // which page it opens.
        Robolectric.buildActivity(AttConnectLauncherActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        FtbnActivity shownUpgrade = Robolectric.buildActivity(FtbnActivity.class, started(FtbnActivity.class)).setup().get();
        // Idles so the transaction that places the page runs before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(String.valueOf(shown(shownUpgrade)), shown(shownUpgrade) instanceof AccountWasUpgradedFragment);
    }
}
