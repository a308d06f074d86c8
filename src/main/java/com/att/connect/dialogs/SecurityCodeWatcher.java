/*
 * Keeps the security code dialog's Done button enabled only while the field holds at least
 * minLength characters, checking again after every edit; the other two TextWatcher callbacks do
 * nothing.
 */
package com.att.connect.dialogs;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

final class SecurityCodeWatcher implements TextWatcher {
    final SecurityCodeDialog dialog;
    final Button button;

    SecurityCodeWatcher(SecurityCodeDialog dialog, Button button) {
        this.dialog = dialog;
        this.button = button;
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // With minLength 4, three characters disable Done and a fourth enables it; deleting back
        // to three disables it again.
        button.setEnabled(editable.length() >= dialog.minLength);
    }
}
