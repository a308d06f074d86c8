/*
 * Click listener that takes the fragment out of password mode whenever the view is tapped.
 */
package com.att.connect.ftbn;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {
    final ActivateAccountFragment owner;

    RetryClickListener(ActivateAccountFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        owner.exitPasswordMode();
    }
}
