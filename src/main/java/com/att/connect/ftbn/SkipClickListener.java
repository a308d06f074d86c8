/*
 * Treats a skip click on the upgraded screen as completion, calling onCompleted with a null user
 * id on the attached listener.
 */
package com.att.connect.ftbn;

import android.view.View;

final class SkipClickListener implements View.OnClickListener {
    final AccountWasUpgradedFragment fragment;

    SkipClickListener(AccountWasUpgradedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.listener.onCompleted(null);
    }
}
