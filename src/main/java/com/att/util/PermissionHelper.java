/*
 * Checks and requests Android runtime permissions for a FragmentActivity, returning true only when
 * the permission is already held. On API 23 and above, an ungranted request shows either the
 * system prompt or, once no rationale is offered, a dialog that leads to app settings; a per-group
 * first-request flag in PrefsStore decides which. Cached microphone and camera flags make sure
 * ConferenceManager hears about each of these grants once. Calendar access has its own flow, in
 * which an explanatory dialog starts the request.
 */
package com.att.util;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.att.connect.FragmentAlertDialog;
import com.att.connect.R;
import engine.com.att.connect.ConferenceManager;
import engine.com.att.util.PrefsStore;

public final class PermissionHelper {
    /**
     * True on API 23 and above, where permissions are granted at runtime.
     */
    private static final boolean runtimePermissions = Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1;
    /**
     * Captured once at class load and used by hasPermission.
     */
    private static final int processId = Process.myPid();
    private static final int userId = Process.myUid();
    /**
     * Cached grant flags, so that ConferenceManager is notified only once for each camera or
     * microphone grant.
     */
    private static boolean cameraGranted;
    private static boolean micGranted;

    /**
     * Returns true only if the permission is already granted; otherwise it prompts or shows the
     * settings dialog and returns false.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean requestPhonePermission(FragmentActivity activity) {
        return requestPermission(activity, Manifest.permission.CALL_PHONE, R.string.perm_dialog_title_phone, R.string.perm_dialog_msg_phone,
                Manifest.permission_group.PHONE, 45678900, false);
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static boolean requestMicPermission(FragmentActivity activity) {
        return requestPermission(activity, Manifest.permission.RECORD_AUDIO, R.string.perm_dialog_title_mic,
                R.string.perm_dialog_msg_mic,
                Manifest.permission_group.MICROPHONE, 45678901, false);
    }

    /**
     * Shares the STORAGE group key with the read-storage request, so whichever of them runs first
     * uses up the first-request state.
     */
    public static boolean requestStoragePermission(final FragmentActivity activity) {
        return requestPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, R.string.perm_dialog_title_storage, R.string.perm_dialog_msg_wb_snapshot,
                Manifest.permission_group.STORAGE, 45678907, false);
    }

    /**
     * Below API 16 this returns true without checking.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean requestReadStoragePermission(final FragmentActivity activity) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN ? true : requestPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE,
                R.string.perm_dialog_title_storage, R.string.perm_dialog_msg_share_image,
                Manifest.permission_group.STORAGE, 45678908, false);
    }

    /**
     * The caller chooses the request code, and isErpHost is passed on to ConferenceManager when
     * the grant is first seen.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean requestCameraPermission(final FragmentActivity activity, final int requestCode, final boolean isErpHost) {
        return requestPermission(activity, Manifest.permission.CAMERA, R.string.perm_dialog_title_camera,
                R.string.perm_dialog_msg_camera, Manifest.permission_group.CAMERA,
                requestCode, isErpHost);
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static boolean requestContactsPermission(FragmentActivity activity) {
        return requestPermission(activity, Manifest.permission.READ_CONTACTS, R.string.perm_dialog_title_contacts, R.string.perm_dialog_msg_contacts,
                Manifest.permission_group.CONTACTS, 45678906, false);
    }

    /**
     * Reloads the cached flags from the actual grant state; before API 23 they are left unchanged.
     */
    public static void refreshGrantState(final Context context) {
        if (runtimePermissions) {
            micGranted = hasPermission(context, Manifest.permission.RECORD_AUDIO);
            cameraGranted = hasPermission(context, Manifest.permission.CAMERA);
        }
    }

    public static void markMicGranted() {
        micGranted = true;
    }

    public static void markCameraGranted() {
        cameraGranted = true;
    }

    public static boolean hasPermission(final Context context, final String permission) {
        return context.checkPermission(permission, processId, userId) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The result of any prompt arrives later through the activity's permission callback, not
     * through this return value.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private static boolean requestPermission(final FragmentActivity activity, final String permission, final int titleRes, final int msgRes,
                                             final String permissionGroup, final int requestCode, final boolean isErpHost) {
        boolean ok = false;
        // A null activity, or an empty permission or group, returns false with no prompt.
        if (activity != null && !TextUtils.isEmpty(permission) && !TextUtils.isEmpty(permissionGroup)) {
            if (hasPermission(activity, permission)) {
                ok = true;
                // The first call that finds the microphone or camera granted sets that flag and
                // notifies ConferenceManager.
                if (runtimePermissions) {
                    if (!micGranted && Manifest.permission.RECORD_AUDIO.equals(permission)) {
                        markMicGranted();
                        ConferenceManager.SingletonHolder.INSTANCE.onMediaPermissionGranted(isErpHost);
                    } else if (!cameraGranted && Manifest.permission.CAMERA.equals(permission)) {
                        markCameraGranted();
                        ConferenceManager.SingletonHolder.INSTANCE.onMediaPermissionGranted(isErpHost);
                    }
                }
            } else if (runtimePermissions) {
                // Before API 23, an ungranted permission simply returns false. The key is per
                // permission group and defaults to true until the first request is made.
                final String key = "PERM_REQUESTED_" + permissionGroup;
                boolean dlgShown = false;
                // On the first request for this group, the flag is cleared and the code falls
                // through to the system prompt.
                if (PrefsStore.getInstance().getBoolean(key, true)) {
                    PrefsStore.getInstance().setBoolean(key, false);
                } else if (!activity.shouldShowRequestPermissionRationale(permission)) {
                    // On a later request where the system offers no rationale, for example after
                    // the user asked not to be asked again, a settings dialog replaces the prompt.
                    FragmentAlertDialog.FragmentAlertDialogBuilder builder = new FragmentAlertDialog.FragmentAlertDialogBuilder(activity);
                    builder.setMessage(msgRes);
                    builder.setTitle(titleRes);
                    builder.setPositiveButton(R.string.action_settings, new OpenAppSettingsListener(activity));
                    builder.setNegativeButton(R.string.cancel_str);
                    builder.build().show(activity.getSupportFragmentManager(), "PERMISSION_HANDLING");

                    dlgShown = true;
                }
                // Reached on the first request, or whenever a rationale is still offered.
                if (!dlgShown) {
                    activity.requestPermissions(new String[]{permission}, requestCode);
                }
            }
        }
        return ok;
    }

    /**
     * The system prompt starts only from the dialog's positive button; the method returns true
     * only if the permission is already granted.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean requestCalendarPermission(final FragmentActivity activity, DialogInterface.OnCancelListener cancelListener) {
        if (!TextUtils.isEmpty(Manifest.permission.READ_CALENDAR)
                && !TextUtils.isEmpty(Manifest.permission_group.CALENDAR)) {
            // The activity must not be null here, because it is used without a check.
            if (activity.checkPermission(Manifest.permission.READ_CALENDAR, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT > 22) {
                    String storeKey = "PERM_REQUESTED_" + Manifest.permission_group.CALENDAR;
                    boolean isFirstAccess = PrefsStore.getInstance().getBoolean(storeKey, true);
                    if (isFirstAccess) {
                        PrefsStore.getInstance().setBoolean(storeKey, false);
                    }
                    // The dialog appears on the first request and whenever a rationale is offered;
                    // otherwise nothing is shown and on API 22 and below the method just returns
                    // false.
                    if (isFirstAccess || activity.shouldShowRequestPermissionRationale(Manifest.permission.READ_CALENDAR)) {
                        FragmentAlertDialog.FragmentAlertDialogBuilder builder = new FragmentAlertDialog.FragmentAlertDialogBuilder(activity);
                        builder.setMessage(R.string.perm_dialog_msg_calendar);
                        builder.setTitle(R.string.perm_dialog_title_calendar);
                        builder.setPositiveButton(R.string.permissions_continue, new RequestPermissionListener(activity, Manifest.permission.READ_CALENDAR));
                        builder.cancelListener = cancelListener;
                        builder.build().show(activity.getSupportFragmentManager(), "PERMISSION_HANDLING");
                    }
                }
                // Returns false whenever the permission is not yet granted, even if a dialog was
                // shown.
                return false;
            }
            return true;
        }
        return false;
    }
}
