/*
 * Dialog button handler that asks the fragment's host to hang up through onHangUp; it does nothing
 * once onDetach has cleared hostListener.
 */
package com.att.connect.ftbn;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
    final ActivateAccountFragment fragment;

    CancelClickListener(ActivateAccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (fragment.hostListener != null) {
            fragment.hostListener.onHangUp();
        }
    }
}
