/*
 * Handles the keyboard's done action in any of the three details fields with the same checks as
 * the done button. An invalid email shows an error dialog; a valid one saves the details and
 * starts the introduction. Unlike the button handler, it does not hide the keyboard or clear the
 * skip flag when the email changes.
 */
package com.att.connect.ftbn;

import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.att.connect.ATTConnectApp;
import com.att.connect.FragmentAlertDialog;
import com.att.connect.R;
import com.att.connect.validator.RequiredTextValidator;
import com.att.log.Logger2;
import engine.com.att.connect.ConnectController;
import engine.com.att.errors.AppRestartState;
import engine.com.att.connect.ftbn.FtbnManager;
import engine.com.att.util.PrefsStore;

final class ImeDoneActionListener implements TextView.OnEditorActionListener {

    final FtbnUserDetailsFragment fragment;

    ImeDoneActionListener(FtbnUserDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Acts only on the done action, and only while the done button is enabled, which means all
        // three fields hold text other than spaces.
        if (actionId == EditorInfo.IME_ACTION_DONE && fragment.doneButton.isEnabled()) {
            if (!RequiredTextValidator.checkText(fragment.emailEdit.getText().toString())) {
                FragmentActivity activity = fragment.getActivity();
                if (activity != null) {
                    // The error styling stays until the dialog's button clicks
                    // EmailErrorDialogClickListener, which restores it.
                    fragment.emailEdit.setBackgroundResource(R.drawable.md_edit_text_background_error);
                    fragment.emailEdit.setTextColor(ATTConnectApp.getAppContext().getResources().getColor(R.color.error_text));
                    FragmentAlertDialog.FragmentAlertDialogBuilder builder = new FragmentAlertDialog.FragmentAlertDialogBuilder(activity);
                    builder.setMessage(R.string.ftbn_my_profile_email_error);
                    builder.setPositiveButton(R.string.ok, new EmailErrorDialogClickListener(fragment));
                    FragmentAlertDialog alert = builder.build();
                    alert.show(fragment.getFragmentManager(), "UserDetailsError");
                }
            } else {
                // Fields are locked so the values cannot change while they are saved.
                fragment.setInputEnabled(false);
                fragment.saveTempDetails();
                // Reads back the values just written by saveTempDetails, so the profile receives
                // exactly the text in the fields.
                fragment.userDetails.firstName = PrefsStore.getInstance().getString("TMP_USER_DETAILS_FIRST_NAME", "");
                fragment.userDetails.lastName = PrefsStore.getInstance().getString("TMP_USER_DETAILS_LAST_NAME", "");
                fragment.userDetails.email = PrefsStore.getInstance().getString("TMP_USER_DETAILS_EMAIL", "");
                fragment.userDetails.save();
                // Clears the restart state begun in onStart and the last saved flow state before
                // moving on.
                AppRestartState.Instance.clear();
                FtbnManager.setLastFtbnState(null);
                Logger2.info("User approved User details.");
                ConnectController.InstanceHolder.instance.startIntroduction("Introduction after user details");
            }
        }

        // Returning false leaves the action unconsumed, so the editor's default handling still
        // runs in both branches.
        return false;
    }
}
