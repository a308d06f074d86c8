/*
 * Requests the activation mail from the fragment when its button is tapped, logging the click, but
 * ignores taps while the fragment's spinner is running.
 */
package com.att.connect.ftbn;

import android.view.View;

import com.att.log.Logger2;

final class ActivationMailListener implements View.OnClickListener {
    final ActivateAccountFragment owner;

    ActivationMailListener(ActivateAccountFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        if (owner.spinner == null || !owner.spinner.isRunning()) {
            Logger2.info("Get Activation mail was clicked");
            owner.sendActivationMail();
        }
    }
}
