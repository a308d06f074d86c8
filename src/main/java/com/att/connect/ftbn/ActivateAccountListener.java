/*
 * Handles the activate-button tap: it loads the accounts for the fragment's user name, then
 * reports a missing data connection, sends the account email through ConnectController, or starts
 * activating the returned accounts.
 */
package com.att.connect.ftbn;

import android.view.View;

import com.att.log.Logger2;

import engine.com.att.connect.ConnectController;
import engine.com.att.connect.ftbn.FtbnManager;
import engine.com.att.connect.network.NetworkMonitor;

import java.util.ArrayList;

final class ActivateAccountListener implements View.OnClickListener {
    final ActivateAccountFragment owner;

    ActivateAccountListener(ActivateAccountFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        // Taps are ignored while a spinner is running, so a second tap can't start another lookup.
        if (owner.spinner == null || !owner.spinner.isRunning()) {
            owner.showSpinner(owner.activateButton);
            owner.accounts = FtbnManager.INSTANCE.getAccountsByToken(owner.userName);
            if (!FtbnManager.INSTANCE.hasAccounts()) {
                if (!NetworkMonitor.getInstance().isDataConnected()) {
                    Logger2.error("error in CCSGetAccounts : No Network");
                    owner.showUnableToActivateDialog();
                    // Only this branch hides the spinner again; the other two leave it showing.
                    owner.hideSpinner(owner.activateButton);
                } else {
                    ConnectController.InstanceHolder.instance.sendTwoStrings(owner.getAccountInfo().email, "Activate your account screen");
                }
            } else {
                // The index and result list are reset before activateNextAccount runs, so nothing
                // from an earlier tap carries over.
                owner.accountIndex = 0;
                owner.accInfos = new ArrayList<>();
                owner.activateNextAccount();
            }
        }
    }
}
