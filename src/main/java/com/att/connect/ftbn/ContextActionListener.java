/*
 * Click listener that asks the fragment to show its password field, passing the context of the
 * tapped view.
 */
package com.att.connect.ftbn;

import android.view.View;

final class ContextActionListener implements View.OnClickListener {
    final ActivateAccountFragment owner;

    ContextActionListener(ActivateAccountFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        owner.showPasswordField(view.getContext());
    }
}
