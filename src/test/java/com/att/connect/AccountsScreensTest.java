/*
 * Drives the account screens under Robolectric against an AccountsStandIn on 127.0.8.1. The
 * launcher first starts with no account on the device. AccountsActivity then starts
 * AccountDetailsActivity forms to add accounts, make one the default, re-save one and remove one.
 * open and close work as a pair: open builds the details screen from the intent the list started
 * for a result, and close waits for that screen to finish and hands its result code back to the
 * list. await is the shared wait used by other test classes in this package.
 */
package com.att.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.att.connect.dialogs.JoinHelper;
import engine.com.att.connect.ConnectController;
import engine.com.att.connect.accounts.Account;
import engine.com.att.connect.accounts.AccountStore;
import engine.com.att.util.PrefsStore;
import standin.accounts.AccountRecord;
import standin.accounts.AccountsStandIn;

@RunWith(RobolectricTestRunner.class)
public class AccountsScreensTest {

    /* Port 80: the client keeps only scheme://host when it activates an account (see AccountsStandIn). */
    private final AccountsStandIn standIn = new AccountsStandIn("127.0.8.1", 80);

    /**
     * Runs after each test, also when an assertion failed partway, so the standIn is always
     * stopped.
     */
    @After
    public void stopStandIn() {
        standIn.stop();
    }

    /**
     * Polls the condition through JoinHelper.waitUntil with a 20000 ms limit; AccountErrorsTest
     * and ActivationLinkTest call it too.
     */
    static void await(String what, BooleanSupplier done) {
        JoinHelper.waitUntil(what, 20000, done);
    }

    /**
     * Only types and taps Save; the outcome is not awaited here, so callers follow it with close
     * or with an await on the notification box.
     */
    private static void fillAndSave(AccountDetailsActivity details, String email, String password) {
        ((EditText) details.findViewById(R.id.user_name_field)).setText(email);
        ((EditText) details.findViewById(R.id.password_field)).setText(password);
        shadowOf(details).clickMenuItem(R.id.account_details_save);
    }

    private static ActivityController<AccountDetailsActivity> open(AccountsActivity list) {
        // Peeks rather than takes, so close can later take the same intent with
        // getNextStartedActivityForResult and match the result to it.
        Intent i = shadowOf(list).peekNextStartedActivityForResult().intent;
        assertEquals(AccountDetailsActivity.class.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(AccountDetailsActivity.class, i).setup();
    }

    /** Waits for the account screen to finish; it goes away and the list gets its result, as on a device. */
    private static int close(ActivityController<AccountsActivity> list, ActivityController<AccountDetailsActivity> screen) {
        // The screen does not finish within the Save click, so finishing is polled rather than
        // checked once.
        await("the account screen to close", screen.get()::isFinishing);
        int result = shadowOf(screen.get()).getResultCode();
        // The details screen is run all the way to destroyed before the list receives anything.
        screen.pause().stop().destroy();
        // receiveResult pairs the result with the request by its intent, which is why open only
        // peeked at it.
        shadowOf(list.get()).receiveResult(shadowOf(list.get()).getNextStartedActivityForResult().intent, result, null);
        // The row counts asserted further down are read after this resume.
        list.resume();
        return result;
    }

    @Test
    public void accountsAreAddedVerifiedMadeDefaultEditedAndRemovedThroughTheScreens() throws Exception {
        standIn.start();
        PrefsStore.getInstance().setString("CCS_PATH", standIn.ccsPath());
        JoinHelper.saveProfile("ann@example.com");
        // Both accounts exist only on the server side; the device keeps none until the screens add
        // them.
        AccountRecord ann = standIn.addAccount("ann@example.com", "Ann", "Lee", "ann", "pw-ann");
        AccountRecord bob = standIn.addAccount("bob@example.com", "Bob", "Kay", "bob", "pw-bob");
        AccountStore store = AccountStore.getInstance();
        ConnectController controller = ConnectController.InstanceHolder.instance;

        // The app started by a user with the licence accepted and a profile, on no account on this device yet.
        PrefsStore.getInstance().setBoolean("isEulaAccepted", true);
        Robolectric.buildActivity(AttConnectLauncherActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        assertTrue(LauncherTest.nextActivity() != null);

        // Info > Accounts with none: the list opens the add form at once, with the profile's e-mail filled in.
        ActivityController<AccountsActivity> list = Robolectric.buildActivity(AccountsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AccountsActivity.class)).setup();
        // With no accounts the list starts the add form by itself, so open finds its intent
        // without any tap.
        ActivityController<AccountDetailsActivity> add = open(list.get());
        assertEquals("ann@example.com", ((EditText) add.get().findViewById(R.id.user_name_field)).getText().toString());
        fillAndSave(add.get(), "ann@example.com", "pw-ann");
        // The add form finishes with 200 after a successful save; an edit finishes with 203 and a
        // removal with 201, as asserted below.
        assertEquals(200, close(list, add));
        // Device accounts are looked up by the vacc URL the standIn reports for each record.
        Account a = controller.findAccount(standIn.vaccUrl(ann));
        assertEquals("ann", a.userName);
        assertTrue(controller.isDefaultAccount(a));

        // A second one by the list's Add; an added account becomes the default and the list shows both.
        list.get().onAdd(null);
        add = open(list.get());
        fillAndSave(add.get(), "bob@example.com", "pw-bob");
        assertEquals(200, close(list, add));
        assertTrue(controller.isDefaultAccount(controller.findAccount(standIn.vaccUrl(bob))));
        ListView rows = (ListView) list.get().findViewById(android.R.id.list);
        assertEquals(2, rows.getAdapter().getCount());
        // Row order is not assumed: Ann's index is 0 if the first row holds her URL, else 1, and
        // Bob's row is then 1 - annRow.
        int annRow = ((Account) rows.getAdapter().getItem(0)).externalUrl.equals(standIn.vaccUrl(ann)) ? 0 : 1;

        // Ann's row: set as default; a wrong password is refused on the screen, the right one saves.
        list.get().onItemClick(rows, null, annRow, annRow);
        ActivityController<AccountDetailsActivity> edit = open(list.get());
        // Set as default takes effect at once, before any save, and then disables its own button.
        edit.get().onSetAsDefault(null);
        assertTrue(controller.isDefaultAccount(controller.findAccount(standIn.vaccUrl(ann))));
        assertFalse(edit.get().findViewById(R.id.set_as_default_id).isEnabled());
        fillAndSave(edit.get(), "ann@example.com", "wrong");
        TextView message = (TextView) edit.get().findViewById(R.id.notification_box);
        String refused = edit.get().getString(R.string.make_sure_name_password_correct);
        // A refused password leaves the screen open, with the refusal text in the notification
        // box, instead of finishing it.
        await("the refusal", () -> message.getText().toString().equals(refused));
        assertFalse(edit.get().isFinishing());
        fillAndSave(edit.get(), "ann@example.com", "pw-ann");
        // Re-saving the right password keeps Ann as the default.
        assertEquals(203, close(list, edit));
        assertTrue(controller.isDefaultAccount(controller.findAccount(standIn.vaccUrl(ann))));

        // Remove Bob's account from its screen; Ann's stays the only one and the default.
        list.get().onItemClick(rows, null, 1 - annRow, 1 - annRow);
        ActivityController<AccountDetailsActivity> remove = open(list.get());
        shadowOf(remove.get()).clickMenuItem(R.id.remove_account_menu);
        // Idles the main looper so the removal confirmation dialog exists and is showing before
        // its positive button is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(201, close(list, remove));
        // The removed account is gone from both the controller and the store, the one left is the
        // default, and the list, resumed by close, shows a single row.
        assertNull(controller.findAccount(standIn.vaccUrl(bob)));
        assertEquals(1, store.getAllAccounts().size());
        assertEquals(standIn.vaccUrl(ann), store.getDefaultAccount().externalUrl);
        assertEquals(1, rows.getAdapter().getCount());
    }
}
