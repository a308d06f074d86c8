/*
 * Done-button handler for the user details screen. It hides the keyboard, checks the email, and
 * either shows an error dialog or saves the three fields to the profile and starts the
 * introduction.
 */
package com.att.connect.ftbn;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.att.connect.ATTConnectApp;
import com.att.connect.FragmentAlertDialog;
import com.att.connect.R;
import com.att.connect.validator.RequiredTextValidator;
import com.att.log.Logger2;
import com.att.util.UiHelper;
import engine.com.att.connect.ConnectController;
import engine.com.att.errors.AppRestartState;
import engine.com.att.connect.ftbn.FtbnManager;
import engine.com.att.util.PrefsStore;

final class UserDetailsDoneClickListener implements View.OnClickListener {

    final FtbnUserDetailsFragment fragment;

    UserDetailsDoneClickListener(FtbnUserDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        FragmentActivity activity = fragment.getActivity();
        // The activity is null once the fragment is detached, and the dialog and keyboard calls
        // need it.
        if (activity == null)
            return; // If Activity does not exist, no need to continue processing

        // Hides the keyboard before the error dialog appears or the screen changes.
        UiHelper.hideKeyboard(activity, fragment.getView());

        final String receivedEmail = fragment.emailEdit.getText().toString();
        // Runs before validation, so changing the email clears the skip flag even when the new
        // address fails the check. It needs userDetails and its email to be non-null.
        if (!fragment.userDetails.email.equals(receivedEmail)) {
            FtbnManager.INSTANCE.clearSkipPressed();
        }

        if (!RequiredTextValidator.checkText(fragment.emailEdit.getText().toString())) {
            activity = fragment.getActivity();
            if (activity != null) {
                // Marks the field as an error until the dialog's button restores its normal style.
                fragment.emailEdit.setBackgroundResource(R.drawable.md_edit_text_background_error);
                fragment.emailEdit.setTextColor(ATTConnectApp.getAppContext().getResources().getColor(R.color.error_text));
                FragmentAlertDialog.FragmentAlertDialogBuilder builder = new FragmentAlertDialog.FragmentAlertDialogBuilder(activity);
                builder.setMessage(R.string.ftbn_my_profile_email_error);
                builder.setPositiveButton(R.string.ok, new EmailErrorDialogClickListener(fragment));
                FragmentAlertDialog alert = builder.build();
                alert.show(fragment.getFragmentManager(), "UserDetailsError");
            }
        } else {
            // Locks the fields, saves them to the temporary keys and reads those keys back, so the
            // profile receives exactly the text shown.
            fragment.setInputEnabled(false);
            fragment.saveTempDetails();
            fragment.userDetails.firstName = PrefsStore.getInstance().getString("TMP_USER_DETAILS_FIRST_NAME", "");
            fragment.userDetails.lastName = PrefsStore.getInstance().getString("TMP_USER_DETAILS_LAST_NAME", "");
            fragment.userDetails.email = PrefsStore.getInstance().getString("TMP_USER_DETAILS_EMAIL", "");
            fragment.userDetails.save();
            // Clears the restart state begun in onStart and the last saved flow state before the
            // introduction starts.
            AppRestartState.Instance.clear();
            FtbnManager.setLastFtbnState(null);
            Logger2.info("User approved User details.");
            ConnectController.InstanceHolder.instance.startIntroduction("Introduction after user details");
        }
    }
}
