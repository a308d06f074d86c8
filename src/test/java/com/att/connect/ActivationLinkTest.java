package com.att.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import com.att.connect.dialogs.JoinHelper;
import com.att.connect.ftbn.FtbnActivity;

import engine.com.att.connect.accounts.Account;
import engine.com.att.connect.accounts.AccountStore;
import engine.com.att.util.PrefsStore;
import engine.com.att.util.Scrambler;
import standin.accounts.AccountRecord;
import standin.accounts.AccountsStandIn;

/* Name order: the cold start (a...) runs first, while the engine is still in its first state. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner.class)
public class ActivationLinkTest {

    /* Port 80: activation links carry no port (see AccountsStandIn). */
    private final AccountsStandIn standIn = new AccountsStandIn("127.0.8.2", 80);

    /**
     * Stops the standIn after each test, including failed ones.
     */
    @After
    public void stopStandIn() {
        standIn.stop();
    }

    /**
     * Starts the standIn, points CCS_PATH at it, stores the profile and launches the app; the
     * launcher must have started some activity, which is only checked for null.
     */
    static void startApp(AccountsStandIn standIn) throws Exception {
        standIn.start();
        PrefsStore.getInstance().setString("CCS_PATH", standIn.ccsPath());
        JoinHelper.storeAnn("ann@example.com");
        Robolectric.buildActivity(AttConnectLauncherActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        assertTrue(LauncherTest.nextActivity() != null);
    }

    @Test
    public void theActivationMailIsSentAgainAndItsLinkActivatesTheAccount() throws Exception {
        // The account is added before startApp so it is on the server when the app first loads its
        // accounts.
        AccountRecord ann = standIn.addAccount("ann@example.com", "Ann", "Lee", "ann", "pw-ann");
        startApp(standIn);

        // "Activate your account" (as the home status bar opens it): Get activation mail.
        FtbnActivity activate = Robolectric.buildActivity(FtbnActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FtbnActivity.class).putExtra("FragmentType", 5)).setup().get();
        activate.findViewById(R.id.get_mail_button).performClick();
        // A showing dialog marks the request as done; the standIn must then have recorded exactly
        // one mail for the address.
        AccountsScreensTest.await("the mail-sent dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, standIn.mails("ann@example.com").size());

        // "Sign in with your password" with the accounts the introduction loaded: a wrong one gets the screen's message.
        activate.findViewById(R.id.sign_in_with_your_password).performClick();
        ((EditText) activate.findViewById(R.id.host_password)).setText("wrong");
        // The refusal is detected by the WRONG_PASSWORD_DIALOG fragment tag, not by the dialog's
        // text.
        activate.findViewById(R.id.activate_account_button).performClick();
        AccountsScreensTest.await("the wrong-password dialog",
                () -> activate.getSupportFragmentManager().findFragmentByTag("WRONG_PASSWORD_DIALOG") != null);

        // The mailed link opens the app, which activates the account and keeps it as the default.
        String link = standIn.activationLink("ann@example.com");
        Robolectric.buildActivity(AttConnectLauncherActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup();
        // A one-element array lets the lambda hand out the default account it found; the store has
        // one only once activation has completed.
        Account[] kept = new Account[1];
        AccountsScreensTest.await("the account", () -> (kept[0] = AccountStore.getInstance().getDefaultAccount()) != null);
        Account a = kept[0];
        assertEquals(standIn.vaccUrl(ann), a.externalUrl);
        assertEquals("ann", a.userName);
        // ann.activated is the flag on the server record, so this shows the link reached the
        // standIn and not only the local store.
        assertTrue(ann.activated);
        // The launcher starts the waiting room first and the home screen after it, and
        // nextActivity takes them in that order.
        assertEquals(AttWaitingRoomActivity.class.getName(), LauncherTest.nextActivity().getComponent().getClassName());
        assertEquals(AttHomeScreenActivity.class.getName(), LauncherTest.nextActivity().getComponent().getClassName());
    }

    @Test
    public void aColdStartFromTheLinkShowsTheWaitingRoomAndTheActivatedDialog() throws Exception {
        ShadowChoreographer.setPaused(true); // the waiting room's spinner animates for ever
        AccountRecord ann = standIn.addAccount("ann@example.com", "Ann", "Lee", "ann", "pw-ann");
        standIn.start();
        PrefsStore.getInstance().setString("CCS_PATH", standIn.ccsPath());
        JoinHelper.storeAnn("ann@example.com");
        // Built by hand from ann.vaccId, with the user name and password hex-encoded by Scrambler,
        // rather than taken from activationLink.
        String link = "attconnects://http//127.0.8.2/" + ann.vaccId + "/activation?username="
                + Scrambler.encodeHex("ann") + "&password=" + Scrambler.encodeHex("pw-ann");
        AttWaitingRoomActivity room;
        // Holding the standIn's monitor delays its answer until the room below is built from the
        // started intent, so the dialog is looked for on that room.
        synchronized (standIn) { // the stand-in answers once the waiting room is up
            Robolectric.buildActivity(AttConnectLauncherActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup();
            room = Robolectric.buildActivity(AttWaitingRoomActivity.class, AccountErrorsTest.started(AttWaitingRoomActivity.class)).setup().get();
        }
        AccountsScreensTest.await("the activated dialog",
                () -> room.getSupportFragmentManager().findFragmentByTag("ACTIVATED_DIALOG") != null);
        assertTrue(ann.activated);
    }
}
