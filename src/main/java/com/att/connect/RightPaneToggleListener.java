/*
 * Toggles the online layout's right pane with the clicked button, then invalidates the options
 * menu; the clicked view must be an ImageButton or the cast fails.
 */
package com.att.connect;

import android.view.View;
import android.widget.ImageButton;

final class RightPaneToggleListener implements View.OnClickListener {
    final OnlineActivity activity;

    RightPaneToggleListener(OnlineActivity onlineActivity) {
        activity = onlineActivity;
    }

    public final void onClick(View view) {
        activity.onlineLayout.hideShowRightPane((ImageButton) view);
        activity.invalidateOptionsMenuSafely();
    }
}
