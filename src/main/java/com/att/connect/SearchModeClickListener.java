/*
 * Switches the participant list screen into search mode. The action bar gets a search background
 * and a tinted back arrow, and the search view takes focus with its own hint and text colors. The
 * emoticon item and close button are hidden.
 */
package com.att.connect;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.view.View;

import com.att.util.UiHelper;

final class SearchModeClickListener implements View.OnClickListener {

    final ParticipantListFragment fragment;

    SearchModeClickListener(ParticipantListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {

        // Runs before the activity check, so the call-state notice is sent even for a detached
        // fragment.
        UIController.getInstance().notifyCallStateChanged(true);

        OnlineActivity activity = (OnlineActivity)fragment.getActivity();
        if (activity != null) {


            fragment.emoticonItem.setVisible(false);
            ActionBar ab = activity.getSupportActionBar();
            if (ab != null) {
                ab.setDisplayHomeAsUpEnabled(true);
                ab.setBackgroundDrawable(UiHelper.getDrawableCompat(activity, R.drawable.ab_search_background));

                Drawable drawable = fragment.getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
                // SRC_ATOP tints the arrow's opaque pixels with the menu text color and keeps its
                // shape.
                drawable.setColorFilter(UiHelper.getColorCompat(activity, R.color.ab_menu_text), PorterDuff.Mode.SRC_ATOP);
                ab.setHomeAsUpIndicator(drawable);  // set a custom icon for the default home button
            }
            fragment.searchView.requestFocus();

            // The inner text view is found by the support library's search_src_text id, so its
            // hint and typed text can be recolored.
            final SearchView.SearchAutoComplete search_text = (SearchView.SearchAutoComplete)fragment.searchView.findViewById(R.id.search_src_text);
            search_text.setHintTextColor(fragment.getResources().getColor(R.color.participant_search_bar_hint));
            search_text.setTextColor(fragment.getResources().getColor(R.color.participant_search_bar_text));

            // Tinted to match the action bar text, then hidden while search is open.
            fragment.closeButton.setColorFilter(fragment.getResources().getColor(R.color.ab_menu_text), PorterDuff.Mode.SRC_ATOP);
            fragment.closeButton.setVisibility(View.GONE);

        }

    }

}
