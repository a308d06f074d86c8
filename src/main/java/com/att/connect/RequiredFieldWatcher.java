/*
 * Recomputes whether the join button is enabled after each edit of the watched field, also reading
 * the fragment's password field; in both, whitespace-only text counts as empty.
 */
package com.att.connect;

import android.text.Editable;

import com.att.util.TextInputUtils;

final class RequiredFieldWatcher extends TextInputUtils.SimpleTextWatcher
{
    final JoinAsHostFragment fragment;

    RequiredFieldWatcher(JoinAsHostFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void afterTextChanged(Editable s)
    {
        Editable edit = fragment.passwordField.getText();
        // A null Editable from the password field counts as unfilled.
        boolean passwordFilled = (edit != null && edit.toString().trim().length() > 0);

        // enable only if passwordField is filled and this field contains a value
        boolean enableButton = passwordFilled && s.toString().trim().length() > 0;
        fragment.joinButton.setEnabled(enableButton);
    }
}
