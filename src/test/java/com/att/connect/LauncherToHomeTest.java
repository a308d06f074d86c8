/*
 * Checks that a launcher start for a returning user goes straight to the home screen.
 * storeReturningUser sets the licence flag in PrefsStore, saves a MyProfile, inserts an account
 * row through the content resolver and makes it the default in AccountStore. The test then builds
 * the launcher activity, follows the intent it starts, and checks that the home screen's start
 * button is shown.
 */
package com.att.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import engine.com.att.connect.MyProfile;
import engine.com.att.connect.accounts.AccountStore;
import engine.com.att.connect.accounts.AccountsContract;
import engine.com.att.util.PrefsStore;

@RunWith(RobolectricTestRunner.class)
public class LauncherToHomeTest {

    /** The state of a returning user: licence accepted, a profile, a default (non-trial) account in the provider. */
    static void storeReturningUser() {
        PrefsStore.getInstance().setBoolean("isEulaAccepted", true);
        // load() runs before editing so that fields not set here keep their stored values, and
        // save() writes the three names back.
        MyProfile profile = new MyProfile().load();
        profile.firstName = "Ada";
        profile.lastName = "Lovelace";
        profile.email = "ada@example.com";
        profile.save();

        ContentValues values = new ContentValues();
        values.put("externalUrl", "http://127.0.0.1:9/VACC1");
        values.put("vaccId", "VACC1");
        values.put("meetingId", "7000001");
        values.put("userName", "ada");
        values.put("password", "secret");
        values.put("name", "Ada's room");
        // The account's email is taken from the saved profile, so the two always agree.
        values.put("emailAddress", profile.email);
        values.put("hostOrigin", 1 /* HostOrigin.Connect */);
        values.put("status", 1 /* AccountStatus.Active */);
        values.put("link", "http://127.0.0.1:9/VACC1/meet/?ExEventID=7000001");
        // The row goes in through the AccountsContract content URI, and AccountStore then looks it
        // up by the same externalUrl string.
        RuntimeEnvironment.getApplication().getContentResolver().insert(AccountsContract.Accounts.contentUri, values);
        AccountStore store = AccountStore.getInstance();
        store.setAsDefault(store.findAccount("http://127.0.0.1:9/VACC1"));
    }

    @Test
    public void withTheLicenceAcceptedAndAnAccountTheLauncherShowsTheHomeScreen() {
        storeReturningUser();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Robolectric.buildActivity(AttConnectLauncherActivity.class, launcher).setup();
        // LauncherTest.nextActivity returns the intent the launcher started during setup, and the
        // assertion requires that intent to target the home screen.
        Intent next = LauncherTest.nextActivity();
        assertEquals(AttHomeScreenActivity.class.getName(), next.getComponent().getClassName());
        // The home activity is built from that exact intent, so it gets the extras the launcher
        // passed.
        AttHomeScreenActivity home = Robolectric.buildActivity(AttHomeScreenActivity.class, next).setup().get();
        assertTrue(home.findViewById(R.id.start_btn).isShown());
    }
}
