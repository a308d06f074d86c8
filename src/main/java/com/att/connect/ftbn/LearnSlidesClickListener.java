/*
 * Tells the slides fragment's listener to start when clicked. Nothing happens when no listener is
 * set.
 */
package com.att.connect.ftbn;

import android.view.View;

final class LearnSlidesClickListener implements View.OnClickListener {

    final LearnSlidesFragment fragment;

    LearnSlidesClickListener(LearnSlidesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        LearnSlidesFragment.GetStartedListener listener = fragment.listener;
        if (listener != null) {
            listener.onGetStarted();
        }
    }
}
