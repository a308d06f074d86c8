/*
 * Shows the soft keyboard for the owning dialog's code field when run, and does nothing once the
 * dialog is no longer attached to an activity.
 */
package com.att.connect.dialogs;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

final class ShowKeyboardRunnable implements Runnable {
    final SecurityCodeDialog owner;

    ShowKeyboardRunnable(SecurityCodeDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        Activity currentActivity = owner.getActivity();
        if (currentActivity != null) {
            InputMethodManager imm = (InputMethodManager) currentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(owner.codeField, 0);
        }
    }
}
