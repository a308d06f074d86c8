package com.att.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowChoreographer;

import com.att.connect.ftbn.FtbnActivity;

import engine.com.att.connect.accounts.AccountStore;
import engine.com.att.util.Scrambler;
import standin.accounts.AccountsStandIn;

@RunWith(RobolectricTestRunner.class)
public class AccountErrorsTest {

    private final AccountsStandIn standIn = new AccountsStandIn("127.0.8.10", 80);

    @After
    public void stopStandIn() {
        standIn.stop();
    }

    /** The next started activity of the given class; others started meanwhile are passed over. */
    static Intent started(Class<?> activity) {
        Intent[] found = new Intent[1];
        AccountsScreensTest.await(activity.getSimpleName(), () -> {
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (i != null && activity.getName().equals(i.getComponent().getClassName())) {
                found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void anUnknownAccountAServerRefusalAndAnExpiredTrialAreShownAsSuch() throws Exception {
        // The waiting room's spinner animates for ever: frames only as the test's clock moves (before anything starts).
        ShadowChoreographer.setPaused(true);
        standIn.trialActiveDays = 0;
        ActivationLinkTest.startApp(standIn);
        AccountStore store = AccountStore.getInstance();

        // A link to an account the server does not know: the waiting room tells so and nothing is kept.
        // (The stand-in answers only once the test lets go of it, so the waiting room is up by then.)
        AttWaitingRoomActivity waitingRoom;
        synchronized (standIn) {
            Robolectric.buildActivity(AttConnectLauncherActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(
                    "attconnects://http//127.0.8.10/NOPE/activation?username=" + Scrambler.encodeHex("ann") + "&password="
                            + Scrambler.encodeHex("pw") + "&token=t"))).setup();
            waitingRoom = Robolectric.buildActivity(AttWaitingRoomActivity.class, started(AttWaitingRoomActivity.class)).setup().get();
        }
        AccountsScreensTest.await("the activation-failed dialog",
                () -> waitingRoom.getSupportFragmentManager().findFragmentByTag("ACTIVATION_FAILED_DIALOG") != null);
        assertTrue(store.getAllAccounts().isEmpty());

        // The server refuses a second trial for the same e-mail: the registration screen shows its reason.
        HttpURLConnection c = (HttpURLConnection) new URL(standIn.baseUrl()
                + "/ftbn/Service.svc/CreateFreeTrialUserRequest").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(new JSONObject().put("FirstName", "Ann").put("LastName", "Lee")
                .put("Email", "ann@example.com").toString().getBytes(StandardCharsets.UTF_8));
        assertEquals(200, c.getResponseCode());
        FtbnActivity register = Robolectric.buildActivity(FtbnActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FtbnActivity.class).putExtra("FragmentType", 2)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        register.findViewById(R.id.ftbn_register_get_it).performClick();
        AccountsScreensTest.await("the registration error",
                () -> register.getSupportFragmentManager().findFragmentByTag("FtbnRegErrorDialog") != null);
        FragmentAlertDialog error = (FragmentAlertDialog) register.getSupportFragmentManager().findFragmentByTag("FtbnRegErrorDialog");
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        assertEquals(register.getString(R.string.ftbn_error_already_requested_free_trial_account),
                ((TextView) error.dialog.findViewById(android.R.id.message)).getText().toString());

        // A trial with no days left: once activated, home says the trial has ended and offers to buy.
        Robolectric.buildActivity(AttConnectLauncherActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(standIn.activationLink("ann@example.com")))).setup();
        started(AttHomeScreenActivity.class);
        assertTrue(store.getDefaultAccount().isFtbn());
        Robolectric.buildActivity(AttConnectLauncherActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        AttHomeScreenActivity home = Robolectric.buildActivity(AttHomeScreenActivity.class,
                started(AttHomeScreenActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        View bar = home.findViewById(R.id.ftbn_status_bar_widget);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(home.getString(R.string.ftbn_free_trial_has_ended_suggest_buy),
                ((TextView) bar.findViewById(R.id.ftbn_status_bar_text)).getText().toString());
    }
}
