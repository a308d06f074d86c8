/*
 * Handles the keyboard's done action in the security code field. Only when Done is enabled does it
 * send the code, while a session exists, and dismiss the dialog; it then returns true to consume
 * the action, and otherwise returns false.
 */
package com.att.connect.dialogs;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import engine.com.att.connect.ConnectController;
import engine.com.att.connect.ConferenceManager;

final class SecurityCodeEditorListener implements TextView.OnEditorActionListener {
    final SecurityCodeDialog dialog;
    final Button button;

    SecurityCodeEditorListener(SecurityCodeDialog dialog, Button button) {
        this.dialog = dialog;
        this.button = button;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        boolean consumed = false;
        // Checking the button applies the same minLength rule that SecurityCodeWatcher maintains.
        if (actionId == EditorInfo.IME_ACTION_DONE && button.isEnabled()) {
            ConferenceManager conferenceManager = ConferenceManager.SingletonHolder.INSTANCE;
            if (null != conferenceManager.session) {
                String code = dialog.codeField.getText().toString();
                // A whitespace-only entry for an optional code becomes EMPTY; for a mandatory code
                // it is sent unchanged, so three spaces are sent as three spaces.
                String pin = code.trim().isEmpty() && !dialog.mandatory ? "EMPTY" : code;
                ConnectController.InstanceHolder.instance.sendSecurityCode(pin);
            }
            dialog.dismiss();
            consumed = true;
        }
        return consumed;
    }
}
