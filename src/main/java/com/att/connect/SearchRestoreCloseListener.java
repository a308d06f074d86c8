/*
 * On search close, puts the action bar back to its non-search state, with no up arrow and the
 * primary color background.
 */
package com.att.connect;

import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;

final class SearchRestoreCloseListener implements SearchView.OnCloseListener {
    final ParticipantListFragment fragment;

    SearchRestoreCloseListener(ParticipantListFragment fragment) {
        this.fragment = fragment;
    }

    /*
    * Restores the action bar's normal look when the search view is closed.
    * */
    @Override
    public final boolean onClose() {
        OnlineActivity activity = (OnlineActivity)fragment.getActivity();
        ActionBar ab = activity.getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(false);
            // Resource id 0 returns the up indicator to the theme default.
            ab.setHomeAsUpIndicator(0);
            ab.setBackgroundDrawable(new ColorDrawable(fragment.getResources().getColor(R.color.md_primary)));
        }
        // Returning false lets SearchView run its default close handling.
        return false;
    }


}
