/*
 * Click handler that swaps the email display for the editable user name field. It copies the email
 * text into that field, selects all of it, focuses the field and shows the keyboard.
 */
package com.att.connect;

import android.view.View;

import com.att.util.UiHelper;

final class ShowEditFieldListener implements View.OnClickListener {

    final JoinAsHostFragment fragment;

    ShowEditFieldListener(JoinAsHostFragment joinAsHostFragment)
    {
        fragment = joinAsHostFragment;
    }

    @Override
    public final void onClick(View v)
    {
        fragment.emailLayout.setVisibility(View.GONE);
        fragment.userNameField.setVisibility(View.VISIBLE);

        fragment.userNameField.setText(fragment.emailText.getText()); // initial email value is taken from the email field

        // Selecting all lets the first keystroke replace the copied email value.
        fragment.userNameField.selectAll();
        fragment.userNameField.requestFocus();
        UiHelper.showKeyboard(fragment.getActivity(), fragment.userNameField);
    }
}
