/*
 * Positive button of the remove-account dialog. It deletes the form controller's currently
 * selected account through the engine's account manager and then reports code 201 to the
 * controller's listener.
 */
package com.att.connect;

import android.content.DialogInterface;

import com.att.log.Logger2;

import engine.com.att.connect.ConnectController;
import engine.com.att.connect.accounts.Account;
import engine.com.att.connect.accounts.AccountStore;

final class RemoveAccountConfirmListener implements DialogInterface.OnClickListener {
    final AccountFormController fragment;

    RemoveAccountConfirmListener(AccountFormController fragment) {
        this.fragment = fragment;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        Logger2.userAction("Yes, Remove Account was clicked");
        AccountFormController controller = this.fragment;
        try {
            ConnectController engineController = controller.engineController;
            // selectedAccount is read when the button is clicked, not when the dialog was built,
            // so a selection change in between changes which account is deleted.
            Account account = controller.selectedAccount;
            // updateButtonWidths(201) is reported only if removal succeeds. A store failure is logged and no
            // result is sent.
            engineController.accountManager.deleteAccount(account);
            controller.listener.updateButtonWidths(201);
        } catch (AccountStore.AccountStoreException e) {
            Logger2.error(e);
        }
    }
}
