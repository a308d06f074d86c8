/*
 * Starts sharing on the fragment's inner widget with an optional follow-up action and hides the
 * pause overlay. It then reports to analytics the share type that the preview dialog recorded.
 */
package com.att.connect;

import android.text.TextUtils;
import android.view.View;

import engine.com.att.errors.AppRestartState;
import engine.com.att.errors.Analytics;

final class StartSharingRunnable implements Runnable
{
    final AppSharingUpFragment fragment;
    final Runnable action;
    
    StartSharingRunnable(AppSharingUpFragment fragment, Runnable action)
    {
        this.fragment = fragment;
        this.action = action;
    }
    
    @Override
    public void run()
    {
        this.fragment.innerWidget.startSharing(this.action);
        this.fragment.setPauseImageVisibility(View.GONE);
        AppRestartState state = AppRestartState.Instance;
        String shareType = state.shareType;
        // shareType is cleared before the check, so each recorded type is tracked only once. Null
        // or empty values are skipped, and whiteboardShared is set only when an event was tracked.
        state.shareType = null;
        if (TextUtils.isEmpty(shareType) == false)
        {
            Analytics.Connect.trackEvent("Conference", "Type of Share on Whiteboard", shareType);
            AppRestartState.Instance.whiteboardShared = true;
        }
    }
}
