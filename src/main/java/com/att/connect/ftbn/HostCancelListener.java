/*
 * Click listener that reports "Host credentials canceled" to the fragment's host listener as
 * completion; when none is set the tap is ignored.
 */
package com.att.connect.ftbn;

import android.view.View;

final class HostCancelListener implements View.OnClickListener {
    final ActivateAccountFragment owner;

    HostCancelListener(ActivateAccountFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        if (owner.hostListener != null) {
            owner.hostListener.onCompleted("Host credentials canceled");
        }
    }
}
