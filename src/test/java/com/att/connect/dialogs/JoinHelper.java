package com.att.connect.dialogs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import com.att.connect.AttConnectLauncherActivity;
import com.att.connect.AttWaitingRoomActivity;
import com.att.connect.FragmentAlertDialog;

import engine.com.att.connect.MyProfile;
import engine.com.att.util.PrefsStore;
import standin.conference.ConferenceStandIn;
import standin.conference.Meeting;
import standin.conference.User;

/** Joining a meeting of the conference stand-in from its invitation link, as Ann Lee. */
public final class JoinHelper {
    public static final String EMAIL = "ann.lee@example.com";

    public static void waitUntil(String what, java.util.function.BooleanSupplier done) {
        waitUntil(what, 10000, done);
    }

    /** As above, for up to ms (a notification of the server comes at the client's next poll, every 20 s). */
    public static void waitUntil(String what, long ms, java.util.function.BooleanSupplier done) {
        long end = System.currentTimeMillis() + ms;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try { Thread.sleep(20); } catch (InterruptedException e) { break; }
        }
    }

    /** Ann Lee's profile with the e-mail, as the profile screen keeps it. */
    public static void saveProfile(String email) {
        MyProfile profile = new MyProfile().load();
        profile.firstName = "Ann";
        profile.lastName = "Lee";
        profile.email = email;
        profile.save();
    }

    /** A user of the app before: the licence accepted, Ann Lee's profile with the e-mail. */
    public static void storeAnn(String email) {
        PrefsStore.getInstance().setBoolean("isEulaAccepted", true);
        saveProfile(email);
    }

    /** Stops the conference stand-in (when started) and the proxy that led the client to it. */
    public static void stop(ConferenceStandIn conference) {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        if (conference != null) {
            conference.stop();
        }
    }

    public static Intent nextActivity() {
        Intent[] next = new Intent[1];
        waitUntil("an activity", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The dialog shown under the tag once it is on screen; a new one when the previous is given. */
    public static FragmentAlertDialog shownDialog(AppCompatActivity activity, String tag, FragmentAlertDialog previous) {
        FragmentAlertDialog[] shown = new FragmentAlertDialog[1];
        waitUntil("dialog " + tag, () -> {
            shown[0] = (FragmentAlertDialog) activity.getSupportFragmentManager().findFragmentByTag(tag);
            return shown[0] != null && shown[0] != previous && shown[0].dialog != null && shown[0].dialog.isShowing();
        });
        // Its show listener runs on a later frame.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        return shown[0];
    }

    /** Opens the meeting's invitation link (EULA accepted, profile filled in); returns the waiting room. */
    public static ActivityController<AttWaitingRoomActivity> joinFromLink(ConferenceStandIn conference, Meeting meeting) {
        // The waiting room's spinner animates for ever: frames only as the test's clock moves.
        ShadowChoreographer.setPaused(true);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(conference.port()));
        storeAnn(EMAIL);

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(ConferenceStandIn.invitationLink(meeting, "conference.standin")));
        Robolectric.buildActivity(AttConnectLauncherActivity.class, link).setup();
        Intent waitingRoom = nextActivity();
        assertEquals(AttWaitingRoomActivity.class.getName(), waitingRoom.getComponent().getClassName());
        return Robolectric.buildActivity(AttWaitingRoomActivity.class, waitingRoom).setup();
    }

    public static boolean joined(ConferenceStandIn conference, Meeting meeting) {
        for (User user : conference.users(meeting)) {
            if (EMAIL.equalsIgnoreCase(user.loginName)) {
                return true;
            }
        }
        return false;
    }
}
