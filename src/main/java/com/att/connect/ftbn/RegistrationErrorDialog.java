/*
 * Turns a registration error code from the server into an alert dialog. It first resets the
 * current FtbnActivity fragment. It then picks a message and one of three button layouts from the
 * code: Edit Details with Cancel, a lone OK, or Try Again with Cancel. Both the negative button
 * and cancelling go through the home-screen listeners.
 */
package com.att.connect.ftbn;

import android.content.res.Resources;
import android.support.v4.app.FragmentActivity;

import com.att.connect.FragmentAlertDialog;
import com.att.connect.R;
import com.att.log.Logger2;

/**
 * Utility class to show various error dialogs to the user registration response
 */
public final class RegistrationErrorDialog {

    /**
     * Shows an error dialog according to the registration error code
     * in case of an error from the server
     * @param errorCode - the error code from the server
     */
    public static void showRegistrationError(final int errorCode, final FragmentActivity activity) {

        // Clears the visible registration fragment before the dialog appears; a null or detached
        // fragment is skipped.
        if(activity instanceof FtbnActivity){
            FtbnActivity ftbnActivity = (FtbnActivity)activity;
            if(ftbnActivity.currentFragment != null && !ftbnActivity.currentFragment.isDetached()){
                ftbnActivity.currentFragment.reset();
            }
        }

        Resources resources = activity.getResources();

        // The defaults describe a field error, where Edit Details pairs with Cancel. Codes 2009
        // and 5022 clear the flag and set singleActionDialog to show a lone OK. Unknown codes
        // clear only showEditDetails, which gives Try Again with Cancel.
        boolean showEditDetails = true;
        boolean singleActionDialog = false; // Will hide the 'Try Again' button
        String message;

        switch (errorCode) {
            case 2000: {
                message = resources.getString(R.string.ftbn_error_missing_info);
            }
                break;
            case 2001: {
                // The length limit comes from an integer resource and fills the message's format
                // placeholder; for example, a limit of 50 yields a message that names 50.
                message = resources.getString(R.string.ftbn_error_first_name_len, resources.getInteger(R.integer.ftbn_your_details_first_name_max_len));
            }
                break;
            case 2002: {
                message = resources.getString(R.string.ftbn_error_last_name_len, resources.getInteger(R.integer.ftbn_your_details_last_name_max_len));
            }
                break;
            case 2003: {
                message = resources.getString(R.string.ftbn_error_email_len, resources.getInteger(R.integer.ftbn_your_details_email_name_max_len));
            }
                break;
            case 2004: {
                message = resources.getString(R.string.ftbn_error_first_name_invalid);
            }
                break;
            case 2005: {
                message = resources.getString(R.string.ftbn_error_last_name_invalid);
            }
                break;
            case 2009: {
                message = resources.getString(R.string.ftbn_error_already_requested_free_trial_account);
                showEditDetails = false;
                singleActionDialog = true;
            }
                break;
            case 2020: {
                message = resources.getString(R.string.ftbn_error_try_change_details);
            }
                break;
            case 5022: {
                message = resources.getString(R.string.cant_upgrade_out_of_usa);
                showEditDetails = false;
                singleActionDialog = true;
            }
            break;

            default: {
                message = resources.getString(R.string.ftbn_error_general_error);
                showEditDetails = false;
                break;
            }
        }

        FragmentAlertDialog.FragmentAlertDialogBuilder builder = new FragmentAlertDialog.FragmentAlertDialogBuilder(activity);
        builder.setTitle(R.string.oops);
        builder.setMessage(message);

        int negativeButton;

        Logger2.info("Showing dialog: "  + message);

        // The flags are checked in this order. No case leaves both true, so each code maps to
        // exactly one layout, and in the single-action layout the OK negative button is the only
        // button.
        if (showEditDetails) {
            builder.setPositiveButton(R.string.edit_details, new EditDetailsClickListener(activity));
            negativeButton = R.string.cancel_str;
        }else if (singleActionDialog){
            negativeButton = R.string.ok;
        }else {
            builder.setPositiveButton(R.string.try_again, new TryAgainRegistrationListener(activity));
            negativeButton = R.string.cancel_str;
        }
        // Whatever its label, the negative button routes through ErrorOkClickListener, just as
        // cancelling routes through ErrorCancelListener.
        builder.setNegativeButton(negativeButton, new ErrorOkClickListener(activity));
        builder.cancelListener = new ErrorCancelListener(activity);

        builder.build().show(activity.getSupportFragmentManager(), "FtbnRegErrorDialog");
    }
}
