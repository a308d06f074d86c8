/*
 * The start command (not part of the app, not a test of it): runs the app as a user starts it, with
 * the stand-ins it needs, and shows where it ends up. Surefire runs it only when named:
 *
 *   mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false [-Dlink='attconnects://...']
 *
 * - Starts, in this JVM, the account services stand-in (AccountsStandIn: a free port, plus 8095 and
 *   8096 for the report and legal links of strings.xml when they are free) and the conference
 *   stand-in (ConferenceStandIn: a free port, reached through http.proxyHost for links with a
 *   made-up host). The app is pointed at them by settings: the CCS_PATH preference and the proxy.
 *   The conference stand-in holds a meeting with the ExEventID of the link (or 1001 without one).
 *   The native libraries are the stand-ins of standin.natives (robolectric.properties). As on a
 *   device, bindService creates the app's own services (robolectric.bindRealServices) and frames
 *   come as time passes (a paused Choreographer).
 * - Runs the app under Robolectric: ATTConnectApp from the manifest, then AttConnectLauncherActivity
 *   with the launcher intent (ACTION_MAIN, CATEGORY_LAUNCHER), or with ACTION_VIEW and -Dlink.
 *   Every activity the app starts is built and resumed (the one below is paused and stopped,
 *   finished ones are destroyed) until no new activity starts for about a second (-Dquiet=<ms>
 *   for longer: joining a meeting takes a few seconds in the waiting room).
 * - Prints the activity on top, the texts shown on it (and on an open dialog), and saves the
 *   screen as target/screen.png (360x640 dp at mdpi).
 * - -Dtap=<id>[,<id>=<text>...] acts on the screen shown, one step after the other, settling after
 *   each: <id> (an R.id name) taps that view, <id>=<text> types the text into it, e.g.
 *   -Dtap=eula_agree_button.
 * - -Dlog=true prints the app's log (its log lines and logcat) as it runs.
 * Each run is a first run: the app's data lives only as long as the run.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.att.connect.AttConnectLauncherActivity;
import com.att.log.Logger2;

import engine.com.att.util.PrefsStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import standin.accounts.AccountsStandIn;
import standin.conference.ConferenceStandIn;
import standin.conference.Meeting;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class StartApp {
    /** The screen has settled when no activity has started for this long (-Dquiet=<ms>). */
    static final long QUIET_MS = Long.getLong("quiet", 1000);
    static final long MAX_MS = Math.max(60000, QUIET_MS * 4);

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

    @Test
    public void start() throws Exception {
        String link = System.getProperty("link", "").trim();
        String tap = System.getProperty("tap", "").trim();
        if (Boolean.getBoolean("log")) {
            ShadowLog.stream = System.out;
            Logger2.addListener(line -> System.out.println("app: " + line));
        }

        AccountsStandIn accounts = new AccountsStandIn(0, 8095, 8096);
        try {
            accounts.start();
        } catch (BindException e) {
            accounts.stop();
            System.out.println("ports 8095/8096 are taken: the report and legal links of strings.xml reach nothing");
            accounts = new AccountsStandIn(0);
            accounts.start();
        }
        ConferenceStandIn conference = new ConferenceStandIn(0);
        conference.start();
        try {
            // as on a device: frames come as time passes (settle() advances the clock), so the
            // waiting room's endless spinner does not keep an idle() of the main looper from ending
            ShadowChoreographer.setPaused(true);
            // as on a device: bindService creates the app's own service and hands over its binder
            System.setProperty("robolectric.bindRealServices", "true");
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(conference.port()));
            PrefsStore.getInstance().setString("CCS_PATH", accounts.ccsPath());

            String eventId = link.isEmpty() ? null : Uri.parse(link.replace("https//", "https://")).getQueryParameter("ExEventID");
            if (eventId == null || eventId.isEmpty()) {
                eventId = "1001";
            }
            Meeting meeting = conference.createMeeting(eventId, "Stand-in meeting");
            System.out.println("account services stand-in: " + accounts.baseUrl() + "  (CCS_PATH " + accounts.ccsPath() + ")");
            System.out.println("conference stand-in: 127.0.0.1:" + conference.port() + ", meeting " + eventId
                    + ": " + ConferenceStandIn.invitationLink(meeting, "conference.standin"));

            Intent intent = link.isEmpty()
                    ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            System.out.println("start: " + intent);
            open(Robolectric.buildActivity(AttConnectLauncherActivity.class, intent));
            settle();

            for (String name : tap.isEmpty() ? new String[0] : tap.split(",")) {
                tap(name.trim());
                settle();
            }

            report();
        } finally {
            conference.stop();
            accounts.stop();
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    /** Runs the app until no activity has started for QUIET_MS; builds each one it starts. */
    private void settle() {
        Application app = RuntimeEnvironment.getApplication();
        long start = System.currentTimeMillis();
        long quietSince = start;
        while (System.currentTimeMillis() - quietSince < QUIET_MS && System.currentTimeMillis() - start < MAX_MS) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            dropFinished();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                startActivity(next);
                quietSince = System.currentTimeMillis();
            } else {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
        dropFinished();
    }

    @SuppressWarnings("unchecked")
    private void startActivity(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info != null && app.getPackageName().equals(info.activityInfo.packageName)) {
                component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
            }
        }
        if (component == null || !app.getPackageName().equals(component.getPackageName())) {
            System.out.println("started outside the app (not shown): " + intent);
            return;
        }
        Class<? extends Activity> cls;
        try {
            cls = (Class<? extends Activity>) Class.forName(component.getClassName());
        } catch (ClassNotFoundException e) {
            System.out.println("no such activity: " + intent);
            return;
        }
        System.out.println("activity started: " + intent);
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (ActivityController<? extends Activity> c : stack) {
                c.get().finish();
            }
            dropFinished();
        }
        ActivityController<? extends Activity> top = top();
        if (top != null) {
            top.pause().stop();
        }
        open(Robolectric.buildActivity(cls, intent));
    }

    private void open(ActivityController<? extends Activity> controller) {
        stack.add(controller);
        controller.setup();
    }

    private ActivityController<? extends Activity> top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    /** Destroys the finished activities; the one then on top is resumed. */
    private void dropFinished() {
        boolean topGone = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (c.get().isFinishing()) {
                topGone |= i == stack.size() - 1;
                stack.remove(i);
                try {
                    c.pause().stop().destroy();
                } catch (RuntimeException e) {
                    System.out.println("destroying " + c.get() + ": " + e);
                }
            }
        }
        ActivityController<? extends Activity> top = top();
        if (topGone && top != null) {
            top.restart().resume();
        }
    }

    private void tap(String step) {
        int eq = step.indexOf('=');
        String idName = eq < 0 ? step : step.substring(0, eq);
        Activity activity = top() == null ? null : top().get();
        int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(idName, "id", RuntimeEnvironment.getApplication().getPackageName());
        Dialog dialog = shownDialog();
        View view = dialog != null && id != 0 ? dialog.findViewById(id) : null;
        if (view == null && activity != null && id != 0) {
            view = activity.findViewById(id);
        }
        if (view == null) {
            System.out.println(idName + ": no such view on the screen");
            return;
        }
        if (eq < 0) {
            System.out.println("tap " + idName);
            view.performClick();
        } else {
            System.out.println("type into " + idName + ": " + step.substring(eq + 1));
            ((TextView) view).setText(step.substring(eq + 1));
        }
    }

    private static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Prints the activity on top and its texts, and saves the screen as target/screen.png. */
    private void report() throws IOException {
        ActivityController<? extends Activity> top = top();
        if (top == null) {
            System.out.println("no activity shows: the app has ended");
            return;
        }
        Activity activity = top.get();
        View decor = activity.getWindow().getDecorView();
        System.out.println("showing: " + activity.getClass().getName());
        printTexts(decor, "  ");
        Dialog dialog = shownDialog();
        if (dialog != null) {
            System.out.println("dialog:");
            printTexts(dialog.getWindow().getDecorView(), "  ");
        }

        int width = decor.getWidth();
        int height = decor.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        decor.draw(canvas);
        if (dialog != null) {
            View dialogDecor = dialog.getWindow().getDecorView();
            canvas.drawColor(0x99000000);
            canvas.save();
            canvas.translate((width - dialogDecor.getWidth()) / 2f, (height - dialogDecor.getHeight()) / 2f);
            dialogDecor.draw(canvas);
            canvas.restore();
        }
        File file = new File(System.getProperty("basedir", "."), "target/screen.png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen (" + width + "x" + height + "): " + file.getAbsolutePath());
    }

    private static void printTexts(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            CharSequence text = tv.getText();
            if ((text == null || text.length() == 0) && tv instanceof EditText && tv.getHint() != null) {
                text = "(" + tv.getHint() + ")";
            }
            if (text != null && text.length() > 0 && tv.isShown()) {
                System.out.println(indent + "[" + view.getClass().getSimpleName() + "] " + text.toString().replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i), indent);
            }
        }
    }
}
