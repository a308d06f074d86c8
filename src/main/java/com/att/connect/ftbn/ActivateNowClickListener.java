/*
 * Forwards a click on the activate-now button to the upgraded fragment's listener through
 * onActivateNow.
 */
package com.att.connect.ftbn;

import android.view.View;

final class ActivateNowClickListener implements View.OnClickListener {
    final AccountWasUpgradedFragment fragment;

    ActivateNowClickListener(AccountWasUpgradedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.listener.onActivateNow();
    }
}
