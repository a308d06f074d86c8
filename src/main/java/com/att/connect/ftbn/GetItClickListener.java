/*
 * Logs the press and reports to the registration fragment's listener that registration was
 * switched on. Nothing is logged or reported when no listener is set.
 */
package com.att.connect.ftbn;

import android.view.View;

final class GetItClickListener implements View.OnClickListener {

    final RegistrationFragment fragment;

    GetItClickListener(RegistrationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        RegistrationFragment.RegistrationListener listener = fragment.listener;
        if (listener != null) {
            fragment.logFlow("Get-It Pressed");
            listener.onRegistrationToggled(true);
        }
    }
}
