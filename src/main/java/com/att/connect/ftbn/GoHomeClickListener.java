/*
 * Passes a go-home click to the creating-account fragment's listener; the click is ignored once
 * onDetach has cleared it.
 */
package com.att.connect.ftbn;

import android.view.View;

final class GoHomeClickListener implements View.OnClickListener {
    final CreatingYourAccountFragment fragment;

    GoHomeClickListener(CreatingYourAccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        if (this.fragment.listener != null) {
            this.fragment.listener.onGoHome();
        }
    }
}
