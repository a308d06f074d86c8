/*
 * Click listener that asks the dialog's controller to set as default the view given at
 * construction, not the clicked view.
 */
package com.att.connect;

import android.view.View;

final class SetDefaultClickListener implements View.OnClickListener {

    final AccountDetailsDialog owner;
    final View view;

    SetDefaultClickListener(AccountDetailsDialog saveFragmentDialog, View view) {
        this.owner = saveFragmentDialog;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        owner.controller.onSetAsDefault(view);
    }
}
