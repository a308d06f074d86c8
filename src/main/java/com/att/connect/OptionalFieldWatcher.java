/*
 * Recomputes whether the join button is enabled after each edit of the field it watches. Text is
 * trimmed, so whitespace-only input counts as empty.
 */
package com.att.connect;

import android.text.Editable;
import android.view.View;

import com.att.util.TextInputUtils;

final class OptionalFieldWatcher extends TextInputUtils.SimpleTextWatcher
{
    final JoinAsHostFragment fragment;

    OptionalFieldWatcher(JoinAsHostFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void afterTextChanged(Editable s)
    {
        boolean userNameFilled = true;
        // When the user name field is not VISIBLE (hidden or gone), it counts as filled, so only
        // the watched field decides.
        if(fragment.userNameField.getVisibility() == View.VISIBLE) {
            Editable edit = fragment.userNameField.getText();
            userNameFilled = (edit != null && edit.toString().trim().length() > 0);
        }

        // enable only if userNameField is hidden or contains a value, and this field contains a value
        boolean enableButton = userNameFilled && s.toString().trim().length() > 0;
        fragment.joinButton.setEnabled(enableButton);
    }
}
