/*
 * Handles a tap on the join button. With a data connection, it stores the entered user name and
 * hashed password on the shared UIController invitation, clears the restart state, and notifies
 * the activity callback. It then starts an AccountActivator with the raw password text and a new
 * AccountChangeListener. Without a data connection, it only shows an error dialog and returns.
 */
package com.att.connect;

import android.view.View;

import com.att.log.Logger2;
import com.att.log.StringUtils;
import engine.com.att.connect.accounts.AccountActivator;
import engine.com.att.connect.network.NetworkMonitor;
import engine.com.att.errors.AppRestartState;
import engine.com.att.util.Scrambler;

final class JoinAsHostClickListener implements View.OnClickListener {

    final JoinAsHostFragment fragment;

    JoinAsHostClickListener(JoinAsHostFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        NetworkMonitor networkMonitor = NetworkMonitor.getInstance();
        if (!networkMonitor.isDataConnected()) {
            // We don't have network - show the corresponding error
            Logger2.d("error in join as [co]host : No Network");
            fragment.showErrorDialog(R.string.action_cannot_be_performed, "NoNetwork_dialog");
            return;
        }
        // Reset so that onResume may show the wrong user/password dialog again for this attempt.
        fragment.wrongPasswordShown = false;
        String passwordValue = fragment.passwordField.getText().toString();
        UIController uiController = UIController.getInstance();
        String userEmail;
        // When the editable user name field is visible, its text is used in place of the email
        // shown in the text view. The same value is stored as both email and username.
        if (fragment.userNameField.getVisibility() == View.VISIBLE) {
            userEmail = fragment.userNameField.getText().toString();
        } else {
            userEmail = fragment.emailText.getText().toString();
        }
        // Only a hash of the entered password is stored
        String hash = Scrambler.encodeHex(StringUtils.md5Hex(passwordValue));
        uiController.invitation.email = userEmail;
        uiController.invitation.username = userEmail;
        uiController.invitation.password = hash;
        AppRestartState.Instance.clear();

        fragment.callback.onMuteToggled();
        AccountChangeListener listener = new AccountChangeListener();
        String accountPassword = fragment.passwordField.getText().toString();
        AccountActivator accountActivator = new AccountActivator(accountPassword, listener);
        accountActivator.start();
    }

}
