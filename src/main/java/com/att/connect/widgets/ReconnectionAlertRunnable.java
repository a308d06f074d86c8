package com.att.connect.widgets;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Shows the reconnection alert on the UI thread: the status bar's alert and, when there is one,
 * the hands-free view's reconnecting state. BaseOnlineLayout.hideReconnectionAlert undoes both.
 */
final class ReconnectionAlertRunnable implements Runnable {
    final BaseOnlineLayout layout;
    final String message;

    ReconnectionAlertRunnable(BaseOnlineLayout layout, String message) {
        this.layout = layout;
        this.message = message;
    }

    @Override
    public final void run() {
        layout.statusBar.showReconnectionAlert(message);
        HandsFreeWidget handsFreeView = layout.handsFreeView;
        if (handsFreeView != null) {
            handsFreeView.reconnecting = true;
            handsFreeView.reconnectingText.setText(message);
            // Resetting lastPercent makes the height-based update run again in reconnecting mode.
            handsFreeView.lastPercent = 0;
            handsFreeView.updateLayoutForHeightFactor();
            handsFreeView.reconnectingSpinner.setVisibility(View.VISIBLE);
            Drawable spinner = handsFreeView.reconnectingSpinner.getDrawable();
            if (spinner instanceof AnimationDrawable) {
                handsFreeView.spinnerAnimation = (AnimationDrawable) spinner;
                handsFreeView.spinnerAnimation.start();
            }
        }
    }
}
