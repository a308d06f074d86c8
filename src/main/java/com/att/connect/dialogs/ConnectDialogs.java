/*
 * Static helpers that build and show the app's alert dialogs. Most fill a
 * FragmentAlertDialogBuilder with a title, a message, buttons and an optional cancel listener,
 * build the fragment and show it on the activity's support fragment manager under the caller's
 * tag. Others hand off to the legal notice, rating, reconnecting, description, report-problem or
 * profile builders, or start an activity. Callers pass in every button listener, so what a choice
 * does is decided outside these helpers. finishWithResult is the return path for dialog fragments:
 * it delivers a result through a PendingIntent or to a target fragment, then dismisses the dialog.
 */
package com.att.connect.dialogs;

import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.att.log.Logger2;
import com.att.connect.FragmentAlertDialog;
import com.att.connect.MyProfileDialog;
import com.att.connect.R;
import com.att.connect.ReportProblemDialog;
import com.att.util.CallUiUtils;

public final class ConnectDialogs {

    /**
     * Confirms that the forgot-password request succeeded; the only button is OK, and it calls the
     * caller's listener.
     */
    public static void showForgotPassword(FragmentActivity activity, DialogInterface.OnClickListener listener, String tag) {
        new FragmentAlertDialog.FragmentAlertDialogBuilder(activity)
                .setTitle(R.string.account_forgot_password_success_dialog_title)
                .setMessage(R.string.account_forgot_password_success_dialog_msg).setPositiveButton(R.string.ok, listener)
                .build().show(activity.getSupportFragmentManager(), tag);
    }

    /**
     * Asks whether to delete the account; Yes goes to positiveListener and No goes to
     * negativeListener.
     */
    public static void showRemoveAccount(FragmentActivity activity, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener, String tag) {
        new FragmentAlertDialog.FragmentAlertDialogBuilder(activity)
                .setTitle(R.string.notice).setMessage(R.string.delete_account_question)
                .setPositiveButton(R.string.yes, positiveListener)
                .setNegativeButton(R.string.no, negativeListener)
                .build().show(activity.getSupportFragmentManager(), tag);
    }

    /**
     * Same yes/no layout as showRemoveAccount, with the account-already-exists message, built with
     * separate statements instead of one chain.
     */
    public static void showVerifyAccount(FragmentActivity activity, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener, String tag) {
        FragmentAlertDialog.FragmentAlertDialogBuilder builder = new FragmentAlertDialog.FragmentAlertDialogBuilder(activity);
        builder.setTitle(R.string.notice);
        builder.setMessage(R.string.account_already_exist);
        builder.setPositiveButton(R.string.yes, positiveListener);
        builder.setNegativeButton(R.string.no, negativeListener);
        builder.build().show(activity.getSupportFragmentManager(), tag);
    }

    /**
     * This overload shows a plain alert whose OK button only dismisses it, through
     * DismissClickListener; the overload that takes a listener shows the animated
     * ReconnectingDialog instead.
     */
    public static void showNoNetwork(FragmentActivity activity, String tag) {
        FragmentAlertDialog.FragmentAlertDialogBuilder builder = new FragmentAlertDialog.FragmentAlertDialogBuilder(activity);
        builder.setTitle(R.string.no_network_title).setMessage(activity.getString(R.string.action_cannot_be_performed));
        builder.setPositiveButton(R.string.ok, new DismissClickListener());
        builder.build().show(activity.getSupportFragmentManager(), tag);
    }

    /**
     * The activate button calls positiveListener and cancel calls negativeListener; the message is
     * resolved to text here, while the title is passed as a resource id.
     */
    public static void showAccountNotActivated(FragmentActivity activity, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener, String tag) {
        FragmentAlertDialog.FragmentAlertDialogBuilder builder = new FragmentAlertDialog.FragmentAlertDialogBuilder(activity);
        builder.setMessage(activity.getString(R.string.account_not_activated));
        builder.setTitle(R.string.account_not_activated_title);
        builder.setPositiveButton(R.string.activate_dialog_button, positiveListener);
        builder.setNegativeButton(R.string.cancel_str, negativeListener);
        builder.build().show(activity.getSupportFragmentManager(), tag);
    }

    /**
     * Reports that the activation mail could not be sent; retry is the positive button and cancel
     * is the negative one.
     */
    public static void showSendMailFailed(FragmentActivity activity, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener, String tag) {
        FragmentAlertDialog.FragmentAlertDialogBuilder builder = new FragmentAlertDialog.FragmentAlertDialogBuilder(activity);
        builder.setMessage(activity.getString(R.string.arnt_able_to_send_activation_mail));
        builder.setTitle(R.string.oops);
        builder.setPositiveButton(R.string.retry, positiveListener);
        builder.setNegativeButton(R.string.cancel_str, negativeListener);
        builder.build().show(activity.getSupportFragmentManager(), tag);
    }

    /**
     * Single OK button; both the title and the message are resolved to strings before they reach
     * the builder.
     */
    public static void showMailSent(FragmentActivity activity, DialogInterface.OnClickListener lister, String tag) {
        FragmentAlertDialog.FragmentAlertDialogBuilder builder = new FragmentAlertDialog.FragmentAlertDialogBuilder(activity);
        builder.setMessage(activity.getString(R.string.activation_mail_sent));
        builder.setTitle(activity.getString(R.string.activation_mail_sent_title));
        builder.setPositiveButton(R.string.ok, lister);
        builder.build().show(activity.getSupportFragmentManager(), tag);
    }

    /**
     * Besides the OK listener, a cancel listener is assigned through the builder's public field;
     * it handles cancelling the dialog, not a button press.
     */
    public static void showAccountActivated(FragmentActivity activity, DialogInterface.OnClickListener listener,
                                            DialogInterface.OnCancelListener cancelListener, String tag) {
        FragmentAlertDialog.FragmentAlertDialogBuilder builder = new FragmentAlertDialog.FragmentAlertDialogBuilder(activity);
        builder.setMessage(activity.getString(R.string.account_activation_done));
        builder.setTitle(R.string.account_activation_done_title);
        builder.setPositiveButton(activity.getString(R.string.ok), listener);
        builder.cancelListener = cancelListener;
        builder.build().show(activity.getSupportFragmentManager(), tag);
    }

    /**
     * Mirrors showAccountActivated, with the activation-failed texts.
     */
    public static void showActivationFailed(FragmentActivity activity, DialogInterface.OnClickListener listener,
                                            DialogInterface.OnCancelListener cancelListener, String tag) {
        FragmentAlertDialog.FragmentAlertDialogBuilder builder = new FragmentAlertDialog.FragmentAlertDialogBuilder(activity);
        builder.setMessage(activity.getString(R.string.account_activation_failed));
        builder.setTitle(R.string.account_activation_failed_title);
        builder.setPositiveButton(R.string.ok, listener);
        builder.cancelListener = cancelListener;
        builder.build().show(activity.getSupportFragmentManager(), tag);
    }

    /**
     * Single OK button that calls the caller's listener.
     */
    public static void showJoinFailed(FragmentActivity activity, DialogInterface.OnClickListener listener, String tag) {
        FragmentAlertDialog.FragmentAlertDialogBuilder builder = new FragmentAlertDialog.FragmentAlertDialogBuilder(activity);
        builder.setMessage(activity.getString(R.string.join_failed_msg)).setTitle(R.string.join_failed_title);
        builder.setPositiveButton(R.string.ok, listener);
        builder.build().show(activity.getSupportFragmentManager(), tag);
    }

    public static void showCallMeFailed(FragmentActivity activity, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener,
                                        DialogInterface.OnClickListener neutralListener, DialogInterface.OnCancelListener cancelListener, String tag) {
        // Built with the MaterialAlertDialogStacked style, as are the other three-button dialogs
        // here and in RatingDialog.
        FragmentAlertDialog.FragmentAlertDialogBuilder builder = new FragmentAlertDialog.FragmentAlertDialogBuilder(activity, R.style.MaterialAlertDialogStacked, true);
        builder.setTitle(R.string.system_failed_to_call_you);
        // The message format string takes the number that was called (the profile's, as
        // getDialInNumber formats it) as its single argument.
        builder.setMessage(activity.getResources().getString(R.string.call_me_failed_msg, CallUiUtils.getDialInNumber()));
        builder.setPositiveButton(R.string.call_me_failed_try_again_dialog_str, positiveListener);
        builder.setNegativeButton(R.string.edit_my_number_capitalized, negativeListener);
        builder.setNeutralButton(R.string.got_audio_con_options, neutralListener);
        builder.cancelListener = cancelListener;
        builder.build().show(activity.getSupportFragmentManager(), tag);
    }

    /**
     * The text is assigned to the fragment after it is built; LegalNoticeDialog stores it in its
     * saved state and puts it into its view on each resume, so it survives recreation.
     */
    public static void showLegalNotice(FragmentActivity activity, String legalNoticeText, String tag) {
        // Building the fragment runs the LegalNoticeDialog constructor, which reports a blocking
        // dialog shown before the dialog appears on screen.
        LegalNoticeDialog legalNotice = new LegalNoticeDialog.LegalNoticeDialogBuilder(activity).buildLegalNotice();
        legalNotice.legalNoticeText = legalNoticeText;
        legalNotice.show(activity.getSupportFragmentManager(), tag);
    }

    /**
     * Uses DescriptionDialog's builder, whose factory method is createDialog rather than build;
     * the positive button sends logs through sendLogsListener.
     */
    public static void showCrashReport(FragmentActivity activity, DialogInterface.OnClickListener sendLogsListener,
                                       DialogInterface.OnClickListener negativeListener, DialogInterface.OnCancelListener cancelListener, String tag) {
        DescriptionDialog.Builder builder = new DescriptionDialog.Builder(activity);
        builder.setPositiveButton(R.string.send_logs_str, sendLogsListener);
        builder.setNegativeButton(R.string.cancel_str, negativeListener);
        builder.cancelListener = cancelListener;
        builder.createDialog().show(activity.getSupportFragmentManager(), tag);
    }

    public static void showPollResponse(FragmentActivity activity, int responseType, DialogInterface.OnClickListener positiveListener,
                                        DialogInterface.OnClickListener negativeListener, DialogInterface.OnCancelListener cancelListener, String tag) {
        FragmentAlertDialog.FragmentAlertDialogBuilder builder = new FragmentAlertDialog.FragmentAlertDialogBuilder(activity);
        builder.setMessage(R.string.select_your_response).setTitle(R.string.respond_to_poll);
        // responseType picks the buttons: 1 gives a single OK, 2 gives Yes and No, and any other
        // value adds no buttons, leaving only the cancel listener.
        if (responseType == 1) {
            builder.setPositiveButton(R.string.ok, positiveListener);
        } else if (responseType == 2) {
            builder.setPositiveButton(R.string.yes, positiveListener);
            builder.setNegativeButton(R.string.no, negativeListener);
        }
        builder.cancelListener = cancelListener;
        builder.build().show(activity.getSupportFragmentManager(), tag);
    }

    /**
     * Offers three choices: leave (positive), end (negative) and a neutral cancel button;
     * cancelClickListener handles that button, while cancelListener handles cancelling the dialog
     * itself.
     */
    public static void showEndLeaveConference(FragmentActivity activity, DialogInterface.OnClickListener leaveListener, DialogInterface.OnClickListener endListener,
                                              DialogInterface.OnClickListener cancelClickListener, DialogInterface.OnCancelListener cancelListener, String tag) {
        FragmentAlertDialog.FragmentAlertDialogBuilder builder = new FragmentAlertDialog.FragmentAlertDialogBuilder(activity, R.style.MaterialAlertDialogStacked, true);
        builder.setTitle(R.string.end_conference_title).setMessage(R.string.end_conference_message)
                .setPositiveButton(R.string.leave_conference, leaveListener)
                .setNegativeButton(R.string.end_conference, endListener)
                .setNeutralButton(R.string.cancel_dialog_str, cancelClickListener);
        builder.cancelListener = cancelListener;
        builder.build().show(activity.getSupportFragmentManager(), tag);
    }

    /**
     * This overload shows the end/leave choice in EndConferenceDialogActivity instead of a
     * fragment dialog, so the caller passes no listeners.
     */
    public static void showEndLeaveConference(FragmentActivity activity) {
        activity.startActivity(new Intent(activity, EndConferenceDialogActivity.class));
    }

    public static void showExitConferenceConfirm(FragmentActivity activity, DialogInterface.OnClickListener listener, String tag) {
        // A null activity shows nothing; ReconnectRetryListener passes the reconnecting fragment's
        // getActivity(), which is null once that fragment is detached.
        if (null != activity) {
            FragmentAlertDialog.FragmentAlertDialogBuilder builder = new FragmentAlertDialog.FragmentAlertDialogBuilder(activity);
            builder.setMessage(R.string.are_you_sure_to_exit_conference).setPositiveButton(R.string.yes, listener)
                    .setNegativeButton(R.string.no, null);
            builder.build().show(activity.getSupportFragmentManager(), tag);
        }
    }

    /**
     * RatingDialog's builder supplies the title, message and all three rating buttons itself.
     */
    public static void showRating(FragmentActivity activity, String tag) {
        RatingDialog.RatingDialogBuilder builder = new RatingDialog.RatingDialogBuilder(activity);
        builder.buildRating().show(activity.getSupportFragmentManager(), tag);
    }

    /**
     * The listener goes on the exit-conference button, but ReconnectingDialog replaces that
     * button's click handler in onShow, so a press opens the exit confirmation instead of calling
     * this listener.
     */
    public static void showNoNetwork(FragmentActivity activity, DialogInterface.OnClickListener listener, String tag) {
        ReconnectingDialog.ReconnectingDialogBuilder builder = new ReconnectingDialog.ReconnectingDialogBuilder(activity);
        builder.setPositiveButton(R.string.exit_conference, listener);
        builder.buildReconnecting().show(activity.getSupportFragmentManager(), tag);
    }

    /**
     * Shown under the fixed tag ReportProblemDialog instead of a tag from the caller.
     */
    public static void showReportProblem(FragmentActivity activity) {
        ReportProblemDialog.Builder builder = new ReportProblemDialog.Builder(activity);
        builder.buildDialog().show(activity.getSupportFragmentManager(), "ReportProblemDialog");
    }

    /**
     * Returns the profile dialog without showing it; callMeOnly is copied onto the builder before
     * the build.
     */
    public static MyProfileDialog createOptionDialog(FragmentActivity activity, boolean callMeOnly) {
        MyProfileDialog.MyProfileDialogBuilder builder = new MyProfileDialog.MyProfileDialogBuilder(activity);
        builder.callMeOnly = callMeOnly;
        return builder.buildProfileDialog();
    }

    /**
     * Delivers a dialog's result, then always dismisses the dialog. With a PendingIntent, the code
     * and data go through it, and a cancelled intent is only logged. Without one, they go to the
     * target fragment's onActivityResult with the target request code, but only if that fragment
     * exists and is visible; otherwise the result is dropped.
     */
    public static void finishWithResult(DialogFragment dialog, PendingIntent pending, int resultCode, Intent data){
        if (null != pending) {
            try {
                pending.send(dialog.getContext(), resultCode, data);
            } catch (PendingIntent.CanceledException ex) {
                Logger2.d("Cannot return the result", ex);
            }
        } else {
            Fragment targetFragment = dialog.getTargetFragment();
            if (null != targetFragment && targetFragment.isVisible()) {
                targetFragment.onActivityResult(dialog.getTargetRequestCode(), resultCode, data);
            }
        }
        dialog.dismiss();
    }

}
