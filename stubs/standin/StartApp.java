/*
 * The start command (not part of the app, not a test of it): runs the app as a user starts it, on a
 * device played by Robolectric, with the stand-ins it needs, and shows where it ends up. Surefire
 * runs it only when named:
 *
 *   mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false [-Dlink='attconnects://...']
 *
 * - Starts, in this JVM, the account services stand-in (AccountsStandIn on 127.0.0.2:80, as the
 *   activation links carry no port, plus 127.0.0.1:8095 and :8096 for the report and legal links of
 *   strings.xml; free ports for what is taken), holding the meeting host's account (VACC1), the
 *   conference stand-in (ConferenceStandIn: a free port) and the media stand-in (MediaStandIn,
 *   named by the meeting's media-ports notification). The app is pointed at them by settings: the
 *   CCS_PATH preference and the JVM's proxy selector, which brings links with a made-up host
 *   (conference.standin) to the conference stand-in, and their account-service paths
 *   (/<vacc>/mobileserviceprovider/, /<vacc>/Integrate/) to the account stand-in. The conference
 *   stand-in holds a meeting with the ExEventID of the link (or 1001 without one). The native
 *   libraries are the stand-ins of standin.natives (robolectric.properties); TLS is the JDK's (the
 *   media connection's cipher suite, see MediaStandIn).
 * - The device: bindService creates the app's own services (robolectric.bindRealServices), frames
 *   come as time passes (a paused Choreographer), the calendar and the gallery are the stand-ins of
 *   standin.device, a permission the app asks for is allowed, an activity started for a result
 *   hands it back to the one that started it, and the task list holds the app's task (its activity
 *   on top) above the home screen's. -Dscreen=<qualifiers> sets the screen (e.g.
 *   w1280dp-h800dp-land for a tablet; 360x640 dp at mdpi without it).
 * - Runs the app under Robolectric: ATTConnectApp from the manifest, then AttConnectLauncherActivity
 *   with the launcher intent (ACTION_MAIN, CATEGORY_LAUNCHER), or with ACTION_VIEW and -Dlink.
 *   Every activity the app starts is built and resumed (the one below is paused and stopped,
 *   finished ones are destroyed) until no new activity starts for about a second (-Dquiet=<ms>
 *   for longer: joining a meeting takes a few seconds in the waiting room).
 * - Prints each toast as it shows, then the activity on top, the texts shown on it (and on an
 *   open dialog), and saves the screen as target/screen.png.
 * - -Dtap=<step>,<step>... acts on the screen shown, one step after the other, settling after each:
 *   <id> (an R.id name) taps that view (a touch down and up where it takes touches, not clicks; its
 *   row where it is part of a list; nothing where it is disabled or hidden), <id>=<text> types the text into it, back presses
 *   Back, menu:<id> picks that options-menu item, row:<text> and long:<text> tap or long-press the
 *   list row (or else the button) that shows the text, <id>@<n> taps the n-th item (from 0) of that
 *   list or grid, mail:<address> opens the link of the last mail the account stand-in sent to that
 *   address (as when the user opens the mail).
 * - -Dlog=true prints the app's log (its log lines and logcat) as it runs.
 * Each run is a first run: the app's data lives only as long as the run.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.att.connect.AttConnectLauncherActivity;
import com.att.connect.R;
import com.att.log.Logger2;

import engine.com.att.util.PrefsStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ProxySelector;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import standin.accounts.AccountRecord;
import standin.accounts.AccountsStandIn;
import standin.conference.ConferenceStandIn;
import standin.conference.Meeting;
import standin.device.Calendar;
import standin.device.Gallery;
import standin.media.MediaStandIn;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class StartApp {
    /** The screen has settled when no activity has started for this long (-Dquiet=<ms>). */
    static final long QUIET_MS = Long.getLong("quiet", 1000);
    static final long MAX_MS = Math.max(60000, QUIET_MS * 4);

    /** An activity of the app's task, with what started it. */
    private static final class Shown {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        /** The activity that started this one for a result (requestCode >= 0), or null. */
        final Activity starter;
        final int requestCode;
        ShadowActivity.PermissionsRequest answered;

        Shown(ActivityController<? extends Activity> controller, Intent intent, Activity starter, int requestCode) {
            this.controller = controller;
            this.intent = intent;
            this.starter = starter;
            this.requestCode = requestCode;
        }

        Activity get() {
            return controller.get();
        }
    }

    private final List<Shown> stack = new ArrayList<>();
    private AccountsStandIn accounts;
    /** The pages the WebViews have reported as loaded. */
    private final Map<WebView, String> loaded = new WeakHashMap<>();
    /** The first activity; its shadow reads the starts the instrumentation logged, with their request codes. */
    private Activity first;
    /** The last toast printed. */
    private Toast toast;

    @Test
    public void start() throws Exception {
        String link = System.getProperty("link", "").trim();
        String tap = System.getProperty("tap", "").trim();
        String screen = System.getProperty("screen", "").trim();
        if (!screen.isEmpty()) {
            RuntimeEnvironment.setQualifiers(screen);
        }
        if (Boolean.getBoolean("log")) {
            ShadowLog.stream = System.out;
            Logger2.addListener(line -> System.out.println("app: " + line));
        }

        accounts = startAccounts();
        AccountRecord host = accounts.addAccount("host@example.com", "Meg", "Host", "host", "host-pw");
        ConferenceStandIn conference = new ConferenceStandIn(0);
        conference.start();
        MediaStandIn media = new MediaStandIn();
        ProxySelector defaultSelector = ProxySelector.getDefault();
        try {
            // as on a device: frames come as time passes (settle() advances the clock), so the
            // waiting room's endless spinner does not keep an idle() of the main looper from ending
            ShadowChoreographer.setPaused(true);
            // as on a device: bindService creates the app's own service and hands over its binder
            System.setProperty("robolectric.bindRealServices", "true");
            accounts.routeMeetingHosts(conference.port());
            PrefsStore.getInstance().setString("CCS_PATH", accounts.ccsPath());

            String eventId = link.isEmpty() ? null : Uri.parse(link.replace("https//", "https://")).getQueryParameter("ExEventID");
            if (eventId == null || eventId.isEmpty()) {
                eventId = "1001";
            }
            Meeting meeting = conference.createMeeting(eventId, "Stand-in meeting");
            meeting.hostEmail = host.email;
            meeting.hostPassword = host.password;
            meeting.mediaHost = media.getHost();
            meeting.mediaPort = media.getPort();
            meeting.voip = true;
            // the device: today's event of the meeting in the calendar, a picture in the gallery, sounds that play
            long now = System.currentTimeMillis();
            Calendar.register().addEvent("Stand-in meeting", now + 5 * 60000L, now + 35 * 60000L,
                    "Join the meeting:\nhttp://conference.standin/" + host.vaccId + "/meet/?ExEventID=" + eventId);
            Gallery.register(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "photo.png"));
            ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
            System.out.println("account services stand-in: " + accounts.baseUrl() + "  (CCS_PATH " + accounts.ccsPath()
                    + "), meeting host (joins as presenter) " + host.email + " / " + host.password + " on " + host.vaccId);
            System.out.println("conference stand-in: 127.0.0.1:" + conference.port() + ", meeting " + eventId
                    + ": " + ConferenceStandIn.invitationLink(meeting, "conference.standin"));
            System.out.println("media stand-in: " + media.getHost() + ":" + media.getPort());

            Intent intent = link.isEmpty()
                    ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            System.out.println("start: " + intent);
            open(new Shown(Robolectric.buildActivity(AttConnectLauncherActivity.class, intent), intent, null, -1));
            settle();

            for (String step : tap.isEmpty() ? new String[0] : tap.split(",")) {
                step(step.trim());
                settle();
            }

            report();
        } finally {
            ProxySelector.setDefault(defaultSelector);
            media.close();
            conference.stop();
            accounts.stop();
        }
    }

    /** The account stand-in on 127.0.0.2:80 and 127.0.0.1:8095/8096, or on what of it is free. */
    private static AccountsStandIn startAccounts() throws IOException {
        IOException failure = null;
        for (AccountsStandIn a : new AccountsStandIn[] {new AccountsStandIn("127.0.0.2", 80, 8095, 8096),
                new AccountsStandIn("127.0.0.2", 80), new AccountsStandIn(0)}) {
            try {
                a.start();
                return a;
            } catch (IOException e) {
                a.stop();
                System.out.println("account services stand-in, " + (failure == null ? "127.0.0.1:8095/8096 (report and legal links)"
                        : "127.0.0.2:80 (activations)") + " not free: " + e);
                failure = e;
            }
        }
        throw failure;
    }

    /** Runs the app until no activity has started for QUIET_MS; builds each one it starts. */
    private void settle() {
        Application app = RuntimeEnvironment.getApplication();
        long start = System.currentTimeMillis();
        long quietSince = start;
        while (System.currentTimeMillis() - quietSince < QUIET_MS && System.currentTimeMillis() - start < MAX_MS) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            allowPermissions();
            Dialog dialog = shownDialog();
            if (top() != null) {
                loadPages(top().get().getWindow().getDecorView());
            }
            if (dialog != null) {
                loadPages(dialog.getWindow().getDecorView());
            }
            dropFinished();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                // the same start, with its request code (both lists of the instrumentation keep every start)
                ShadowActivity.IntentForResult started = shadowOf(first).getNextStartedActivityForResult();
                startActivity(next, started == null ? -1 : started.requestCode);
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
        if (ShadowToast.getLatestToast() != toast) {
            toast = ShadowToast.getLatestToast();
            System.out.println("toast: " + toastText());
        }
    }

    /** The text of the last toast shown (the app's toasts show it in their own view, R.id.toast_text), or null. */
    public static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        View text = toast == null || toast.getView() == null ? null : toast.getView().findViewById(R.id.toast_text);
        return text instanceof TextView ? ((TextView) text).getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /**
     * As a device's WebView: it takes its frame's size and tells the app's WebViewClient when a page
     * has loaded (Robolectric's loads nothing; the page shows blank).
     */
    private void loadPages(View view) {
        if (view instanceof WebView) {
            WebView page = (WebView) view;
            String url = shadowOf(page).getLastLoadedUrl();
            WebViewClient client = shadowOf(page).getWebViewClient();
            if (url == null || client == null || url.equals(loaded.get(page))) {
                return;
            }
            if (!loaded.containsKey(page)) {
                followFrame(page);
            }
            loaded.put(page, url);
            System.out.println("page loaded: " + url);
            client.onPageFinished(page, url);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                loadPages(group.getChildAt(i));
            }
        }
    }

    /** As a device's WebView (its provider does it): it takes its frame's size; Robolectric's stays 0x0. */
    public static void followFrame(WebView page) {
        View frame = (View) page.getParent();
        frame.addOnLayoutChangeListener((v, left, top, right, bottom, l, t, r, b) -> {
            page.setRight(right - left);
            page.setBottom(bottom - top);
        });
        page.setRight(frame.getWidth());
        page.setBottom(frame.getHeight());
    }

    /** As the system's dialog when the user allows: grants what the activity on top asked for and tells it. */
    private void allowPermissions() {
        Shown top = top();
        ShadowActivity.PermissionsRequest request = top == null ? null : shadowOf(top.get()).getLastRequestedPermission();
        if (request == null || request == top.answered) {
            return;
        }
        top.answered = request;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        System.out.println("permission asked: " + Arrays.toString(request.requestedPermissions) + ": allowed");
        top.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    @SuppressWarnings("unchecked")
    private void startActivity(Intent intent, int requestCode) {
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
        System.out.println("activity started: " + intent + (requestCode >= 0 ? " for a result" : ""));
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (Shown s : stack) {
                s.get().finish();
            }
            dropFinished();
        }
        Shown top = top();
        if (top != null) {
            top.controller.pause().stop();
        }
        open(new Shown(Robolectric.buildActivity(cls, intent), intent, requestCode >= 0 && top != null ? top.get() : null,
                requestCode));
    }

    private void open(Shown shown) {
        stack.add(shown);
        shown.controller.setup();
        if (first == null) {
            first = shown.get();
        }
        updateTasks();
    }

    private Shown top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    /**
     * Destroys the finished activities, handing a result to the activity that asked for it; the
     * one then on top is resumed.
     */
    private void dropFinished() {
        boolean topGone = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            Shown s = stack.get(i);
            if (s.get().isFinishing()) {
                topGone |= i == stack.size() - 1;
                stack.remove(i);
                if (s.starter != null && !s.starter.isFinishing()) {
                    ShadowActivity result = shadowOf(s.get());
                    System.out.println("result to " + s.starter.getClass().getSimpleName() + ": " + result.getResultCode());
                    shadowOf(s.starter).receiveResult(s.intent, result.getResultCode(), result.getResultIntent());
                }
                try {
                    s.controller.pause().stop().destroy();
                } catch (RuntimeException e) {
                    System.out.println("destroying " + s.get() + ": " + e);
                }
            }
        }
        Shown top = top();
        if (topGone && top != null) {
            top.controller.restart().resume();
        }
        updateTasks();
    }

    /** The device's task list: the app's task (its activity on top) above the home screen's. */
    private void updateTasks() {
        List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<>();
        if (!stack.isEmpty()) {
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            task.baseActivity = stack.get(0).get().getComponentName();
            task.topActivity = top().get().getComponentName();
            task.numActivities = stack.size();
            tasks.add(task);
        }
        ActivityManager.RunningTaskInfo home = new ActivityManager.RunningTaskInfo();
        home.baseActivity = home.topActivity = new ComponentName("com.android.launcher", "com.android.launcher.Home");
        tasks.add(home);
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(tasks);
    }

    private void step(String step) {
        Activity activity = top() == null ? null : top().get();
        Dialog dialog = shownDialog();
        if (step.equals("back")) {
            System.out.println("press Back");
            if (dialog != null) {
                dialog.onBackPressed();
            } else if (activity != null) {
                activity.onBackPressed();
            }
        } else if (step.startsWith("menu:")) {
            pickMenuItem(activity, step.substring(5));
        } else if (step.startsWith("row:") || step.startsWith("long:")) {
            boolean longPress = step.startsWith("long:");
            String text = step.substring(step.indexOf(':') + 1);
            View view = dialog == null ? null : findText(dialog.getWindow().getDecorView(), text);
            if (view == null && activity != null) {
                view = findText(activity.getWindow().getDecorView(), text);
            }
            if (view == null) {
                System.out.println(text + ": no such text on the screen");
                return;
            }
            System.out.println((longPress ? "long-press " : "tap ") + text);
            pressRow(view, longPress);
        } else if (step.matches("\\w+@\\d+")) {
            String idName = step.substring(0, step.indexOf('@'));
            int position = Integer.parseInt(step.substring(step.indexOf('@') + 1));
            View view = findView(idName, activity, dialog);
            if (!(view instanceof AdapterView) || !view.isShown() || position >= ((AdapterView<?>) view).getCount()) {
                System.out.println(step + ": no such item on the screen");
                return;
            }
            AdapterView<?> list = (AdapterView<?>) view;
            System.out.println("tap item " + position + " of " + idName);
            list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
        } else if (step.startsWith("mail:")) {
            String link = accounts.activationLink(step.substring(5));
            System.out.println(link == null ? step.substring(5) + ": no mail" : "open the mail's link: " + link);
            if (link != null) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), -1);
            }
        } else {
            tap(step, activity, dialog);
        }
    }

    private void tap(String step, Activity activity, Dialog dialog) {
        int eq = step.indexOf('=');
        String idName = eq < 0 ? step : step.substring(0, eq);
        View view = findView(idName, activity, dialog);
        if (view == null) {
            System.out.println(idName + ": no such view on the screen");
        } else if (!view.isShown() || !view.isEnabled()) {
            System.out.println(idName + (view.isShown() ? " is disabled" : " is hidden") + ": nothing happens");
        } else if (eq >= 0) {
            System.out.println("type into " + idName + ": " + step.substring(eq + 1));
            ((TextView) view).setText(step.substring(eq + 1));
        } else if (!view.hasOnClickListeners() && shadowOf(view).getOnTouchListener() != null) {
            System.out.println("touch " + idName);
            long now = SystemClock.uptimeMillis();
            for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                MotionEvent event = MotionEvent.obtain(now, now, action, view.getWidth() / 2f, view.getHeight() / 2f, 0);
                view.dispatchTouchEvent(event);
                event.recycle();
            }
        } else {
            System.out.println("tap " + idName);
            if (view.isClickable()) {
                view.performClick();
            } else {
                pressRow(view, false);
            }
        }
    }

    /** The view with that R.id name on the open dialog, else on the activity, or null. */
    private static View findView(String idName, Activity activity, Dialog dialog) {
        int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(idName, "id", RuntimeEnvironment.getApplication().getPackageName());
        View view = dialog != null && id != 0 ? dialog.findViewById(id) : null;
        return view == null && activity != null && id != 0 ? activity.findViewById(id) : view;
    }

    /** Builds the options menu as the action bar does and picks the item if it is there for the user; whether it did. */
    public static boolean pickMenuItem(Activity activity, String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        Menu menu = new PopupMenu(activity, activity.getWindow().getDecorView()).getMenu();
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        MenuItem item = id == 0 ? null : menu.findItem(id);
        if (item == null || !item.isVisible() || !item.isEnabled()) {
            System.out.println("menu " + idName + (item != null && item.isVisible() ? " is disabled" : ": not in the options menu"));
            return false;
        }
        System.out.println("menu " + idName + ": " + item.getTitle());
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
        return true;
    }

    /** The shown text view with this text, or null. */
    private static View findText(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()).trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps or long-presses the list row that holds the view, or else the view or the first clickable around it. */
    private static void pressRow(View view, boolean longPress) {
        for (View child = view; child.getParent() instanceof View; child = (View) child.getParent()) {
            ViewParent parent = child.getParent();
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(child);
                if (longPress && list instanceof AbsListView) {
                    list.showContextMenuForChild(child);
                } else if (!longPress) {
                    list.performItemClick(child, position, list.getItemIdAtPosition(position));
                }
                return;
            }
        }
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (longPress ? v.isLongClickable() : v.isClickable()) {
                if (longPress) {
                    v.performLongClick();
                } else {
                    v.performClick();
                }
                return;
            }
        }
        System.out.println("nothing to press there");
    }

    private static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Prints the activity on top and its texts, and saves the screen as target/screen.png. */
    private void report() throws IOException {
        Shown top = top();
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
