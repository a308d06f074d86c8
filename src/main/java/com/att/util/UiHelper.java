/*
 * Static helpers for activity and window UI work. getDrawableCompat and getColorCompat pick the
 * resource call that matches the running API level. saveSnapshot writes a caller-supplied image to
 * a JPEG named after the current presenter and time, registers it with the media store, always
 * signals the callback, and posts a toast to the owner view on success or when the folder cannot
 * be made. The remaining methods size tablet windows, set soft-input modes, show or hide the
 * keyboard, check view types after inflation, close an activity after an app restart, and test
 * whether a touch fell outside the window.
 */
package com.att.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.InflateException;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.att.log.Logger2;
import com.att.connect.UIController;

import engine.com.att.connect.ConnectController;
import engine.com.att.connect.Participant;
import engine.com.att.connect.ParticipantManager;
import engine.com.att.errors.AppRestartState;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

public final class UiHelper {
    /**
     * Uses the theme-aware getDrawable with a null theme on API 21 and up and the older
     * single-argument form below it, so callers need no version check.
     */
    public static Drawable getDrawableCompat(Context context, int id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return context.getResources().getDrawable(id, null);
        }
        return context.getResources().getDrawable(id);
    }

    /**
     * Same split as getDrawableCompat but at API 23: the two-argument getColor with no theme
     * there, the deprecated form before it.
     */
    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    public static int getColorCompat(Context context, int id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.getResources().getColor(id, null);
        } else {
            return context.getResources().getColor(id);
        }
    }

    /**
     * Lets the caller supply the image bytes and learn when a save attempt has ended, whatever its
     * outcome.
     */
    public interface SnapshotCallback {
        void onFinished();

        /**
         * Receives an open stream to the new .jpg file; saveSnapshot itself flushes and closes it
         * once this returns or throws.
         */
        void writeImage(FileOutputStream out);
    }

    /**
     * Runs synchronously on the calling thread, doing file and content-provider I/O, and uses
     * owner only to post the result toasts to that view's thread.
     */
    public static void saveSnapshot(View owner, ContentResolver contentResolver,
            SnapshotCallback callback) {

        boolean imageSaved = false;

        try {
            String sdCardUrl = Environment.getExternalStorageDirectory().getPath() + "/Att Connect";

            File directory = new File(sdCardUrl);
            // mkdirs returns false when the folder already exists, so isDirectory keeps an
            // existing folder usable; the save is abandoned only when neither holds.
            if (directory.mkdirs() || directory.isDirectory()) {

                // retrieve presenter participant
                ParticipantManager pm = ConnectController.InstanceHolder.instance.participantManager;
                // The name comes from the first role holder found, in the order Presenter, Host,
                // CoHost; with none found, both name parts stay NONAME.
                Participant rolePresenter = pm.rolePresenters.get("Presenter");
                if (rolePresenter == null) {
                    rolePresenter = pm.rolePresenters.get("Host");
                    if (rolePresenter == null) {
                        rolePresenter = pm.rolePresenters.get("CoHost");
                    }
                }

                String firstName = "NONAME";
                String lastName = "NONAME";
                if (rolePresenter != null) {
                    firstName = toFileNamePart(rolePresenter.getFirstName());
                    lastName = toFileNamePart(rolePresenter.getLastName());
                }

                Calendar cal = Calendar.getInstance();
                // Calendar months are zero-based, hence the +1; fields are not zero-padded and
                // stop at seconds, so two snapshots in the same second get the same name and the
                // later one overwrites the earlier.
                String fileName = firstName + "_" + lastName + "_" + cal.get(Calendar.DAY_OF_MONTH) + "_"
                        + (cal.get(Calendar.MONTH) + 1) + "_"
                        + cal.get(Calendar.YEAR) + "_" + cal.get(Calendar.HOUR_OF_DAY) + "_"
                        + cal.get(Calendar.MINUTE) + "_" + cal.get(Calendar.SECOND) + ".jpg";
                File output = new File(directory, fileName);
                // If the file cannot be opened, the IOException jumps to the catch below, so
                // nothing is registered and no toast is shown.
                FileOutputStream fos = new FileOutputStream(output);
                try {
                    callback.writeImage(fos);
                    fos.flush();
                } finally {
                    try {
                        // A failed close is ignored; the image is still registered below.
                        fos.close();
                    } catch (IOException ignored) {
                    }
                }

                ContentValues values = new ContentValues(3);
                values.put(MediaStore.Images.Media.TITLE, output.getName());
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                // Registering with the media provider is what lists the image in the gallery; DATA
                // points the new entry at the file just written.
                values.put(MediaStore.MediaColumns.DATA, output.getAbsolutePath());

                ContentResolver cr = contentResolver;
                cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                Logger2.info("saved snapshot: " + output.getName());
                imageSaved = true;
            } else {
                Logger2.warn("Could not create directory for snapshot " + directory.getAbsolutePath());
                owner.post(new ImageNotStoredNotifier());
            }


        } catch (IOException ex) {
            // An I/O failure is only logged; unlike the directory failure, no not-stored toast is
            // posted.
            Logger2.error(ex, "error saving snapshot image.");
        } finally {
            // onFinished runs on every path, whether saved or not, including after an exception.
            callback.onFinished();
        }

        // The click sound and success toast come only after onFinished, and only when every step
        // above completed.
        if (imageSaved) {
            CallUiUtils.playCameraClick();
            owner.post(new ImageStoredNotifier());
        }
    }

    /**
     * Maps path separators to underscores so a name cannot add directory levels to the file name,
     * e.g. A/B becomes A_B; null passes through as null.
     */
    private static String toFileNamePart(String name) {
        if (name == null) {
            return null;
        }
        return name.replace('/', '_').replace('\\', '_').replace(File.separatorChar, '_');
    }

    /**
     * Throws InflateException when view is null or not an instance of desiredClass; the message
     * names the expected class and id and prints the view found, or null.
     */
    public static void requireViewOfType(View view, String id, Class<?> desiredClass) {
        if (view == null || !desiredClass.isAssignableFrom(view.getClass())) {
            throw new InflateException("make sure that your layout contains " +
                    desiredClass.getSimpleName() + " with id '" + id + "', instead found: " + view);
        }
    }

    /**
     * Only tablets are changed; elsewhere the window keeps its layout. updateViewLayout applies
     * the new gravity and pixel height to a window already on screen.
     */
    public static void setCenteredHeight(Window window, int heightDimenId) {
        if (CallUiUtils.isTablet()) {
            // center the window and give it the requested height
            View rootView = window.getDecorView();

            WindowManager.LayoutParams lp =
                    (WindowManager.LayoutParams) rootView.getLayoutParams();
            lp.gravity = Gravity.CENTER;
            lp.height = window.getContext().getResources().getDimensionPixelSize(heightDimenId);
            window.getWindowManager().updateViewLayout(rootView, lp);
        }
    }

    /**
     * Each call replaces the window's whole soft-input mode, so this and setAdjustResize override
     * one another; a null activity or window is a no-op.
     */
    public static void setKeyboardAlwaysHidden(Activity activity) {
        if (activity != null) {
            Window window = activity.getWindow();
            if (window != null) {
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
        }
    }

    /**
     * Lets the window shrink above the soft keyboard, so the focused field stays visible.
     */
    public static void setAdjustResize(Activity activity) {
        if (activity != null) {
            Window window = activity.getWindow();
            if (window != null) {
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
        }
    }

    /**
     * Uses the application window token of the given view, so that view must be non-null; a null
     * context does nothing.
     */
    public static void hideKeyboard(Context context, View viewWithWindowToken) {
        if (context != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(viewWithWindowToken.getApplicationWindowToken(), 0);
        }
    }

    /**
     * Any null along activity, window, decor view or root view ends the call without hiding
     * anything.
     */
    public static void hideKeyboardForActivity(Activity activity) {
        if (activity != null) {
            Window window = activity.getWindow();
            if (window != null) {
                View decorView = window.getDecorView();
                if (decorView != null) {
                    View rootView = decorView.getRootView();
                    if (rootView != null) {
                        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
                    }
                }
            }
        }
    }

    /**
     * Shows keyboard for specified view.
     * @param context context.
     * @param view source view.
     */
    public static void showKeyboard(Context context, View view) {
        // A null context does nothing; otherwise the input method is asked, with no extra flags,
        // to show for view.
        if (context != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, 0);
        }
    }

    /**
     * Returns false and leaves the activity alone while the restart state is valid; otherwise
     * finishes it, opens the home screen with clearing, and returns true so the caller can skip
     * its own setup.
     */
    public static boolean closeActivitiesIfRestarted(FragmentActivity activity) {
        if (AppRestartState.isStateValid()) {
            return false;
        }
        new StringBuilder("Close all activities and show Home, as the app was restarted during a conference. Called from ")
                .append(activity);
        activity.finish();
        UIController.getInstance().openHomeScreenClearing();
        return true;
    }

    /**
     * Event coordinates are window-relative; a touch counts as outside only past the window touch
     * slop on any side, e.g. with slop 16 and width 300, x=-10 is inside and x=317 is outside.
     */
    public static boolean isTouchOutsideWindow(Activity activity, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        int scaledTouchSlop = ViewConfiguration.get(activity).getScaledWindowTouchSlop();
        View decorView = activity.getWindow().getDecorView();
        return x < -scaledTouchSlop || y < -scaledTouchSlop ||
                x > (decorView.getWidth() + scaledTouchSlop) ||
                y > (decorView.getHeight() + scaledTouchSlop);
    }
}
