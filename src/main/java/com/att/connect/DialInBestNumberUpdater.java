/*
 * Runs on the UI thread after the best dial-in number changes. It shows the dial-in item's
 * settings arrow only when more than one dial-in number exists, then refreshes the item.
 */
package com.att.connect;

import android.view.View;

import engine.com.att.connect.callcontrol.DialInManager;

/**
 * Updates the dial-in item after the best dial-in number has changed.
 */
final class DialInBestNumberUpdater implements Runnable {

    final MediaNotificationsListener listener;

    DialInBestNumberUpdater(MediaNotificationsListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        AudioConnectionFragment audioFragment = listener.activity.audioFragment;
        // The hidden case uses INVISIBLE rather than GONE, so the arrow keeps its space and the
        // row does not shift.
        if (DialInManager.getInstance().getDialInNumbers().size() > 1) {
            // show arrow
            audioFragment.dialInItem.getSettingsIcon().setVisibility(View.VISIBLE);
        } else {
            // hide arrow
            audioFragment.dialInItem.getSettingsIcon().setVisibility(View.INVISIBLE);
        }
        listener.activity.audioFragment.updateDialInItem();
    }
}
