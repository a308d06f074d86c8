/*
 * On click while attached, hides the target view, lets the fragment update its footer and marks
 * search active on the OnlineActivity. A detached fragment does nothing.
 */
package com.att.connect;

import android.view.View;

final class SearchHideClickListener implements View.OnClickListener {

    final ParticipantListFragment fragment;
    final View targetView;
    SearchHideClickListener(ParticipantListFragment fragment, View targetView) {
        this.fragment = fragment;
        this.targetView = targetView;
    }

    @Override
    public final void onClick(View v) {
        OnlineActivity activity = (OnlineActivity)fragment.getActivity();
        if (activity != null) {
            targetView.setVisibility(View.GONE);
            fragment.updateFooter();
            activity.setSearchActive(true);
        }
    }


}
