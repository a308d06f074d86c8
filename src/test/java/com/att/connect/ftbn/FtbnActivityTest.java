package com.att.connect.ftbn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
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

import com.att.connect.dialogs.JoinHelper;
import com.att.connect.AttHomeScreenActivity;
import com.att.connect.R;

import engine.com.att.connect.MyProfile;
import engine.com.att.connect.accounts.Account;
import engine.com.att.connect.accounts.AccountStore;
import engine.com.att.util.PrefsStore;
import standin.accounts.AccountRecord;
import standin.accounts.AccountsStandIn;

@RunWith(RobolectricTestRunner.class)
public class FtbnActivityTest {

    private AccountsStandIn accounts;

    @After
    public void stopStandIn() {
        if (accounts != null) {
            accounts.stop();
        }
    }

    /** Runs the main looper until the container shows a fragment of the given class. */
    private static Fragment waitForPage(FtbnActivity activity, Class<?> page) {
        Fragment[] shown = new Fragment[1];
        JoinHelper.waitUntil(page.getSimpleName(), () -> page.isInstance(shown[0] =
                activity.getSupportFragmentManager().findFragmentById(R.id.registration_replaced_fragment)));
        return shown[0];
    }

    private static int indicatorPage(UnderlinePageIndicator indicator) {
        return ((UnderlinePageIndicator.SavedState) indicator.onSaveInstanceState()).currentPage;
    }

    @Test
    public void firstRunGoesFromTheSlidesThroughPollingUntilActivatedToHomeWithTheTrialStatus() throws Exception {
        // Port 80: the client keeps only scheme://host of the trial's VaccUrl when it activates it.
        accounts = new AccountsStandIn("127.0.8.7", 80);
        accounts.start();
        PrefsStore.getInstance().setString("CCS_PATH", accounts.ccsPath());

        // As UIController.showProfileScreen opens it on the first run (profile data missing).
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FtbnActivity.class)
                .setAction("UserDetailsFragment").putExtra("FragmentType", 1).putExtra("COMING_FROM", 0);
        FtbnActivity activity = Robolectric.buildActivity(FtbnActivity.class, intent).setup().get();

        // Learn slides first; the underline follows the pager.
        waitForPage(activity, LearnSlidesFragment.class);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.welcome_pager);
        UnderlinePageIndicator indicator = (UnderlinePageIndicator) activity.findViewById(R.id.indicator);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(0, indicatorPage(indicator));
        pager.setCurrentItem(2, false);
        assertEquals(2, indicatorPage(indicator));
        pager.setCurrentItem(3, false);
        assertEquals(3, indicatorPage(indicator));

        // Get Started -> your details; Done stays off until every field holds text.
        activity.findViewById(R.id.lets_start_button).performClick();
        waitForPage(activity, FtbnUserDetailsFragment.class);
        ((EditText) activity.findViewById(R.id.first_name_edit_text)).setText("Ann");
        ((EditText) activity.findViewById(R.id.last_name_edit_text)).setText("Lee");
        assertFalse(activity.findViewById(R.id.my_profile_done_btn).isEnabled());
        ((EditText) activity.findViewById(R.id.email_edit_text)).setText("ann.lee@example.com");
        assertTrue(activity.findViewById(R.id.my_profile_done_btn).isEnabled());

        // Done saves the profile and runs the introduction; a new e-mail is offered the free trial.
        activity.findViewById(R.id.my_profile_done_btn).performClick();
        MyProfile saved = new MyProfile().load();
        assertEquals("Ann", saved.firstName);
        assertEquals("ann.lee@example.com", saved.email);
        RegistrationFragment registration = (RegistrationFragment) waitForPage(activity, RegistrationFragment.class);

        // Get it -> creating your account, and the trial is requested from the account service.
        registration.getView().findViewById(R.id.ftbn_register_get_it).performClick();
        waitForPage(activity, CreatingYourAccountFragment.class);
        JoinHelper.waitUntil("the trial request", () -> accounts.trial("ann.lee@example.com") != null);
        AccountRecord trial = accounts.trial("ann.lee@example.com");
        assertTrue(trial != null);

        // The polls stay pending until the user follows the mailed link (here: on another device).
        Thread.sleep(2500);
        assertTrue(AccountStore.getInstance().getAllAccounts().isEmpty());
        activateOnTheWeb(trial);

        // The next poll succeeds: the trial is activated as the default account and the home screen shows its days.
        Intent[] started = new Intent[1];
        JoinHelper.waitUntil("an activity", 20000, () ->
                (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        Intent next = started[0];
        assertEquals(AttHomeScreenActivity.class.getName(), next.getComponent().getClassName());
        Account account = AccountStore.getInstance().getDefaultAccount();
        assertEquals(accounts.vaccUrl(trial), account.externalUrl);
        assertTrue(account.isFtbn());
        AttHomeScreenActivity home = Robolectric.buildActivity(AttHomeScreenActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        View bar = home.findViewById(R.id.ftbn_status_bar_widget);
        assertEquals(View.VISIBLE, bar.getVisibility());
        String text = ((TextView) bar.findViewById(R.id.ftbn_status_bar_text)).getText().toString();
        assertTrue(text, text.contains(String.valueOf(accounts.trialActiveDays)));
    }

    /** What the activation page does when the user opens the mailed link in a browser. */
    private void activateOnTheWeb(AccountRecord trial) throws Exception {
        String body = new JSONObject().put("request", new JSONObject().put("UniqueVaccId", trial.vaccId)
                .put("UserNamePassword", new JSONObject().put("UserName", trial.userName).put("Password", trial.password)))
                .toString();
        HttpURLConnection c = (HttpURLConnection) new URL(accounts.baseUrl()
                + "/EventEntry/EventEntryServiceProvider/Service.svc/ajaxendpoint/GetActivationData").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        assertEquals(200, c.getResponseCode());
        c.disconnect();
    }
}
