/*
 * Click listener that forwards the tap to the fragment's host listener as onAudioToggled, and does
 * nothing when no host listener is set.
 */
package com.att.connect.ftbn;

import android.view.View;

final class ConfirmClickListener implements View.OnClickListener {
    final ActivateAccountFragment owner;

    ConfirmClickListener(ActivateAccountFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        if (owner.hostListener != null) {
            owner.hostListener.onAudioToggled();
        }
    }
}
