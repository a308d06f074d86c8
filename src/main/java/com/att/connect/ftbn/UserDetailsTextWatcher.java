/*
 * After each edit to any of the three detail fields, recomputes whether the done button is
 * enabled.
 */
package com.att.connect.ftbn;

import android.text.Editable;

import com.att.util.TextInputUtils;

final class UserDetailsTextWatcher extends TextInputUtils.SimpleTextWatcher {
    final FtbnUserDetailsFragment fragment;

    UserDetailsTextWatcher(FtbnUserDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        fragment.updateDoneButtonState();
    }
}
