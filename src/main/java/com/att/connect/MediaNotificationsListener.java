/*
 * Engine call-me listener that acts only on DIAL_IN_BEST_NUMBER_CHANGED, and only while the audio
 * fragment has no dial-in location or has one without a number.
 */
package com.att.connect;

import engine.com.att.connect.EngineEvent;
import engine.com.att.connect.callcontrol.CallMeManager;

/**
 * Notifications related to audio/call (media) are handled by this listener.
 */
final class MediaNotificationsListener implements CallMeManager.CallMeListener {
    final ConnectionActivity activity;

    MediaNotificationsListener(ConnectionActivity activity) {this.activity = activity;}

    @Override
    public void onCallMeResult(EngineEvent event) {
        if (event == EngineEvent.DIAL_IN_BEST_NUMBER_CHANGED) {
            if (activity.audioFragment.dialInLocation == null || activity.audioFragment.dialInLocation.number == null) {
                // The update goes through runOnUiThread, so the updater changes the dial-in views
                // on the UI thread.
                activity.runOnUiThread(new DialInBestNumberUpdater(this));
            }
        }
    }

    @Override
    public String toString() {
        return "mediaNotificationsListener";
    }
}
