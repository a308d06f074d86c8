/*
 * Receives AccountActivator's result and reposts it to the fragment's activity on the UI thread as
 * an ActivationResultRunnable, passing the upgraded flag as success and dropping the data. It
 * needs fragment.activity, which is set only while the fragment is attached.
 */
package com.att.connect.ftbn;

import engine.com.att.connect.EngineEvent;
import engine.com.att.connect.accounts.AccountActivator;

final class ActivationResultListener implements AccountActivator.ActivationCallback {
    final ActivateAccountFragment fragment;

    ActivationResultListener(ActivateAccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onActivationComplete(EngineEvent result, boolean upgraded, Object data) {
        fragment.activity.runOnUiThread(new ActivationResultRunnable(this, upgraded, result));
    }
}
