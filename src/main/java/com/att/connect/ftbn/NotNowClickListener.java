/*
 * Closes the host activity when the upgrade screen's second control is pressed. The activity is
 * null once the fragment is detached, and that case is skipped.
 */
package com.att.connect.ftbn;

import android.support.v4.app.FragmentActivity;
import android.view.View;

final class NotNowClickListener implements View.OnClickListener {

    final AbstractFtbnUpgradeFragment fragment;

    NotNowClickListener(AbstractFtbnUpgradeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // If Activity does not exist, no need to continue processing
        FragmentActivity activity = fragment.getActivity();
        if (activity != null) {
            activity.finish();
        }
    }
}
