/*
 * Click handler that passes a remove-account tap in the account details dialog to that dialog's
 * controller.
 */
package com.att.connect;

import android.view.View;

final class RemoveAccountClickListener implements View.OnClickListener {
    final AccountDetailsDialog owner;

    RemoveAccountClickListener(AccountDetailsDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final View removeAccount) {
        owner.controller.onRemoveAccount();
    }
}
