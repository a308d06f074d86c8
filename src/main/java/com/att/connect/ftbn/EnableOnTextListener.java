/*
 * Text watcher that enables the activate button only when the field holds something besides
 * whitespace, so "  " leaves it disabled.
 */
package com.att.connect.ftbn;

import android.text.Editable;

import com.att.util.TextInputUtils;

final class EnableOnTextListener extends TextInputUtils.SimpleTextWatcher {
    final ActivateAccountFragment owner;

    EnableOnTextListener(ActivateAccountFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        owner.activateButton.setEnabled(s.toString().trim().length() > 0);
    }
}
