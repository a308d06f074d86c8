package com.att.connect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /** A plain activity of the app's theme that hosts the layouts' &lt;fragment&gt;s. */
    public static class FragmentHost extends AppCompatActivity {
    }

    @Test
    public void everyLayoutInflatesOnPhonesAndTablets() throws Exception {
        List<String> failures = new ArrayList<>();
        for (String qualifiers : new String[] {"", "+sw600dp"}) {
            if (!qualifiers.isEmpty()) RuntimeEnvironment.setQualifiers(qualifiers);
            // the country picker's fragment reads the COUNTRY_NAME its screen is opened with
            Activity host = Robolectric.buildActivity(FragmentHost.class,
                    new Intent().putExtra("COUNTRY_NAME", "United States")).setup().get();
            LayoutInflater inflater = host.getLayoutInflater();
            for (Field field : R.layout.class.getFields()) {
                try {
                    inflater.inflate(field.getInt(null), new FrameLayout(host), true);
                } catch (Throwable e) {
                    failures.add(qualifiers + " " + field.getName() + ": " + causes(e));
                }
            }
        }
        assertEquals(String.join("\n", failures), 0, failures.size());
    }

    @Test
    public void everyActivityOpensWithItsLayout() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityInfo[] activities = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        ShadowChoreographer.setPaused(true); // frames only as the clock moves: the waiting room's spinner restarts itself forever
        UIController.recordEventStart(); // the conference screens close themselves unless an event entry has started
        // the extras the app's callers put in
        Intent intent = new Intent()
                .putExtra("url", "about:blank").putExtra("TITLE", "Title") // WebViewActivity, DialInInstructionsActivity
                .putExtra("COUNTRY_NAME", "United States") // CountryPickerActivity
                .putExtra("INFO_BUTTON_BOTTOM_POSITION", 100) // InfoProfileActivityAsMenu
                .putExtra("VIDEO_SELECT_LAYOUT_Y_POSITION", 100).putExtra("VIDEO_SELECT_LAYOUT_X_POSITION", 10)
                .putExtra("VIDEO_SELECT_LAYOUT_HEIGHT", 0) // VideoSelectLayoutActivityAsMenu
                .putExtra("CALLER", "Chat").putExtra("com.att.connect.intent.extra.DISPLAY_NAME", "Bob")
                .putExtra("com.att.connect.intent.extra.UID", 5); // a chat notification: OnlineActivity opens the chat
        shadowOf(app).checkActivities(true); // a screen that starts one the manifest lacks fails
        List<String> failures = new ArrayList<>();
        for (ActivityInfo info : activities) {
            boolean launcher = info.name.equals(AttConnectLauncherActivity.class.getName());
            boolean noNetwork = info.name.equals(NoNetworkActivity.class.getName());
            // the app opens NoNetworkActivity when the data connection is lost; it closes itself once it is back
            shadowOf(connectivity).setActiveNetworkInfo(noNetwork ? null : network);
            shadowOf(app).clearNextStartedActivities();
            try {
                FragmentActivity activity = (FragmentActivity) Robolectric.buildActivity(
                        Class.forName(info.name).asSubclass(Activity.class),
                        launcher ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER) : intent)
                        .setup().get();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                if (launcher) {
                    // it has no layout: it hands over to the next screen
                    if (LauncherTest.nextActivity() == null) failures.add(info.name + ": started nothing");
                } else if (activity.isFinishing() || !showsSomething(activity)) {
                    failures.add(info.name + ": no screen (finishing=" + activity.isFinishing() + ")");
                }
            } catch (Throwable e) {
                failures.add(info.name + ": " + causes(e));
            }
        }
        assertEquals(String.join("\n", failures), 0, failures.size());
    }

    /** Its layout, or (screens that only host a dialog) a dialog of its own. */
    private static boolean showsSomething(FragmentActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content != null && content.getChildCount() > 0) return true;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null
                    && ((DialogFragment) fragment).getDialog().isShowing()) return true;
        }
        return false;
    }

    private static String causes(Throwable e) {
        StringBuilder text = new StringBuilder();
        for (Throwable t = e; t != null; t = t.getCause()) text.append(t).append(" | ");
        return text.toString();
    }
}
