/*
 * Dialog button handler that logs the user action, then resends the activation mail to the profile
 * email and spins the get-mail button, the same two steps as
 * ActivateAccountFragment.sendActivationMail. The engine's answer reaches ActivationHandler, which
 * hides the spinner while the first-activation layout is visible.
 */
package com.att.connect.ftbn;

import android.content.DialogInterface;

import com.att.log.Logger2;

import engine.com.att.connect.ConnectController;

final class TryAgainClickListener2 implements DialogInterface.OnClickListener {
    final ActivateAccountFragment fragment;

    TryAgainClickListener2(ActivateAccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Logger2.userAction("Try Again (sending activation mail) was clicked");
        ConnectController.InstanceHolder.instance.sendActivationMail(fragment.getAccountInfo().email);
        fragment.showSpinner(fragment.getMailButton);
    }
}
