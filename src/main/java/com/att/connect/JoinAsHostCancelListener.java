package com.att.connect;

import android.content.DialogInterface;

import engine.com.att.errors.AppRestartState;

/**
 * Handles cancellation of the Join Host/Co-Host dialog
 */

public final class JoinAsHostCancelListener implements DialogInterface.OnCancelListener {

    final JoinAsHostFragment fragment;

    /**
     * Just record the parent fragment for future callbacks.
     *
     * @param fragment - the parent fragment
     */
    public JoinAsHostCancelListener(final JoinAsHostFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        AppRestartState.Instance.clear();
        if (null != fragment.callback) {
            fragment.callback.onHangUp();
        }
    }

}
