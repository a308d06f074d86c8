/*
 * Sharing widget listener for the online activity that turns the layout's switch-view button off
 * when sharing starts and back on when it stops. Pause, resume, readiness and title events are
 * ignored, so the button stays as it was through them.
 */
package com.att.connect;

import com.att.connect.widgets.SharingInnerWidget;

final class SharingWidgetListener2
        implements SharingInnerWidget.IAppShareInnerWidgetListener {
    final OnlineActivity activity;

    SharingWidgetListener2(OnlineActivity onlineActivity) {
        activity = onlineActivity;
    }

    public final void onStartSharing() {
        activity.onlineLayout.setEnableSwitchViewButton(false);
    }

    public final void onResumeSharing() {
    }

    public final void onPauseSharing() {
    }

    public final void onReadyForShare() {
    }

    public final void onRevokeReadyForSharing() {
    }

    public final void onStopSharing() {
        activity.onlineLayout.setEnableSwitchViewButton(true);
    }

    public final void onTitleChanged(String s, boolean flag) {
    }
}
