/*
 * Joins a meeting on a ConferenceStandIn and drives ConnectionActivity as OnlineActivity's audio
 * action starts it. An AccountsStandIn routes meeting hosts to the conference's port. The
 * profile's phone fields are saved and CALL_PHONE is granted before the join, so Call me can show
 * a number and both calls can start. drainStarted and openAudioScreen keep nextActivity pointing
 * at the intent under test, past the other activities already started. After Call me the test
 * waits on both the server's user record and the microphone image.
 */
package com.att.connect;

import static com.att.connect.OnlineActivityTest.joinOnline;
import static com.att.connect.OnlineActivityTest.waitForServer;
import static com.att.connect.dialogs.JoinHelper.nextActivity;
import static com.att.connect.dialogs.JoinHelper.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.net.ProxySelector;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import engine.com.att.connect.MyProfile;
import engine.com.att.connect.callcontrol.DialInManager;
import engine.com.att.connect.tcs.ConferenceSession;
import com.att.connect.dialogs.JoinHelper;
import standin.StartApp;
import standin.accounts.AccountsStandIn;
import standin.conference.ConferenceStandIn;
import standin.conference.Meeting;
import standin.conference.User;

/**
 * The audio screen as the in-conference screen's audio action opens it: the meeting's settings
 * (CALLME 1, dial-in, VOC 0) enable Call me and dial-in and leave VoIP off; a number picked from
 * the dial-in list is called, and Call me to the profile's number gets the phone bound.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioConnectionScreenTest {

    /**
     * Created with port 0; the port actually in use is read back with port() for
     * routeMeetingHosts.
     */
    private final ConferenceStandIn conference = new ConferenceStandIn(0);
    private final AccountsStandIn accounts = new AccountsStandIn(0);
    private final ProxySelector defaultSelector = ProxySelector.getDefault();

    @After
    public void stop() {
        ProxySelector.setDefault(defaultSelector);
        JoinHelper.stop(conference);
        accounts.stop();
    }

    /** Forgets the activities started so far, so that nextActivity() gives the next one. */
    private static void drainStarted() {
        // The empty body is intended: each call removes one started intent, until none are left.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
    }

    private static ConnectionActivity openAudioScreen(OnlineActivity online) {
        drainStarted();
        online.onAudioAction();
        Intent audio = nextActivity();
        assertEquals(ConnectionActivity.class.getName(), audio.getComponent().getClassName());
        return Robolectric.buildActivity(ConnectionActivity.class, audio).setup().get();
    }

    @Test
    public void dialInFromTheListAndCallMeFromTheAudioScreen() throws Exception {
        conference.start();
        accounts.start();
        accounts.addAccount("ann@example.com", "Ann", "Lee", "ann", "pw-ann"); // VACC1, the link's VACC
        Meeting meeting = conference.createMeeting("770016", "Phone options");
        meeting.dialIn = "123456";
        MyProfile profile = new MyProfile().load();
        profile.countryCode = "1";
        profile.area = "212";
        profile.phoneNumber = "5550123";
        profile.save();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        accounts.routeMeetingHosts(conference.port());
        OnlineActivity online = joinOnline(conference, meeting).get();
        // Waits up to 45 s for the server's three dial-in numbers before the audio screen is
        // opened.
        waitUntil("the dial-in numbers", 45000, () -> DialInManager.getInstance().getDialInNumbers().size() == 3);

        ConnectionActivity screen = openAudioScreen(online);
        assertFalse(screen.findViewById(R.id.voip_item).isClickable());
        assertTrue(screen.findViewById(R.id.call_me_item).isClickable());
        // Call me shows +country-area-number from the saved profile: 1, 212 and 5550123 give
        // +1-212-5550123.
        assertEquals("+1-212-5550123", ((TextView) screen.findViewById(R.id.call_me_item).findViewById(R.id.sub_text)).getText().toString());
        assertTrue(screen.findViewById(R.id.dial_in_item).isClickable());

        // the dial-in list: the numbers by location; the one picked is called
        screen.audioFragment.dialInItem.getSettingsIcon().performClick();
        ShadowActivity.IntentForResult forList = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(LocationsListActivity.class.getName(), forList.intent.getComponent().getClassName());
        LocationsListActivity list = Robolectric.buildActivity(LocationsListActivity.class, forList.intent).setup().get();
        ListView rows = ((LocationsListFragment) list.getSupportFragmentManager().findFragmentById(R.id.locations_list)).getListView();
        // -1 means no matching row yet; each row view is built from the adapter to read its
        // location name.
        int uk = -1;
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            if ("United Kingdom".equals(((TextView) row.findViewById(R.id.location_name)).getText().toString())) {
                uk = i;
                assertEquals("44-20-7946-0100", ((TextView) row.findViewById(R.id.dial_in_number)).getText().toString());
            }
        }
        assertTrue("no United Kingdom row", uk >= 0);
        shadowOf(rows).performItemClick(uk);
        // Picking a row finishes the list with RESULT_OK.
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        drainStarted();
        // The list's result is passed back by hand against the request intent; the drainStarted
        // just before makes the call intent the next one.
        shadowOf(screen).receiveResult(forList.intent, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        Intent call = nextActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The picked number 44-20-7946-0100 is dialled without dashes, so the tel URI starts with
        // 442079460100; only that prefix is checked.
        assertTrue(call.getDataString(), call.getDataString().startsWith("tel:442079460100"));
        assertTrue(screen.isFinishing());

        // Call me to the profile's number: the server binds the phone, the microphone button shows it
        int me = ConferenceSession.SingletonHolder.INSTANCE.conferenceId;
        screen = openAudioScreen(online);
        screen.findViewById(R.id.call_me_item).performClick();
        assertEquals(screen.getString(R.string.your_call_me_processed), StartApp.toastText());
        assertTrue(screen.isFinishing());
        ImageView mic = (ImageView) online.findViewById(R.id.mic_status_image);
        // Both conditions must hold together: the server marks the user's device DEV_PHONE_BOUND,
        // and the mic image was made from hands_free_mic_on.
        waitForServer("the phone bound", () -> conference.user(me).dev == User.DEV_PHONE_BOUND
                && shadowOf(mic.getDrawable()).getCreatedFromResId() == R.drawable.hands_free_mic_on);
    }
}
