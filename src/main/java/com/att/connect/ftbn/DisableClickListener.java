/*
 * Reports to the registration fragment's listener that registration was switched off. A click does
 * nothing when no listener is set.
 */
package com.att.connect.ftbn;

import android.view.View;

final class DisableClickListener implements View.OnClickListener {

    final RegistrationFragment fragment;

    DisableClickListener(RegistrationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        RegistrationFragment.RegistrationListener listener = fragment.listener;
        if (listener != null) {
            listener.onRegistrationToggled(false);
        }
    }
}
