/*
 * On search close while the activity is attached, shows the target view again, restores the
 * muted-mic footer and marks search inactive.
 */
package com.att.connect;

import android.support.v7.widget.SearchView;
import android.view.View;

final class SearchCloseListener implements SearchView.OnCloseListener {

    final ParticipantListFragment fragment;
    final View targetView;
    SearchCloseListener(ParticipantListFragment fragment, View targetView) {
        this.fragment = fragment;
        this.targetView = targetView;
    }

    @Override
    public final boolean onClose() {
        OnlineActivity activity = (OnlineActivity)fragment.getActivity();
        if (activity != null) {
            targetView.setVisibility(View.VISIBLE);
            // The footer count check stops a second footer being added.
            if (fragment.conference.isMicMuted() && fragment.listView.getFooterViewsCount() == 0) {
                fragment.listView.addFooterView(fragment.footerView, null, false);
            }
            activity.setSearchActive(false);
        }
        // Returning false keeps SearchView's default close behavior.
        return false;
    }

}
