/*
 * Receives the account activator's completion callback and hands the result, upgrade flag and data
 * to ActivationResultRunnable2, which runs on the form activity's UI thread, so the controller's
 * views are only touched from that thread.
 */
package com.att.connect;

import engine.com.att.connect.EngineEvent;
import engine.com.att.connect.accounts.AccountActivator;

final class AccountActivationCallback implements AccountActivator.ActivationCallback {
    final AccountFormController fragment;

    AccountActivationCallback(AccountFormController fragment) {
        this.fragment = fragment;
    }

    @Override // engine.com.att.connect.accounts.AccountActivator.ActivationCallback
    public final void onActivationComplete(EngineEvent result, boolean ftbnUpgraded, Object data) {
        this.fragment.activity.runOnUiThread(new ActivationResultRunnable2(this, ftbnUpgraded, result, data));
    }
}
