/*
 * Infers whether the soft keyboard is shown from height changes in a view group. Its layout calls
 * checkHeight after each pass, and the listener is told when the height drops below the largest
 * height seen or returns to it.
 */
package com.att.util;

import android.view.ViewGroup;

public class ManageKeyboardCommon {
    final ViewGroup view;
    private final Runnable layoutRunnable = new LayoutRequester(this);
    ShowKeyboardListener listener;
    private int lastHeight, peakHeight = -1;

    protected ManageKeyboardCommon(final ViewGroup view) {
        this.view = view;
    }

    protected final void checkHeight() {
        boolean changed = false;
        if (this.listener != null) {
            final int h = this.view.getMeasuredHeight();
            if (this.lastHeight != h) {
                this.lastHeight = h;
                // For example, a height of 1000 sets the peak with no callback, 600 then reports
                // shown, and 1000 again reports hidden.
                if (this.peakHeight < h) {
                    this.peakHeight = h;
                } else if (this.lastHeight < this.peakHeight) {
                    this.listener.onKeyboardShown();
                } else {
                    this.listener.onKeyboardHidden();
                }
                changed = true;
            }
        }
        if (changed) {
            // The request is posted rather than made directly because this runs during onLayout.
            this.view.post(this.layoutRunnable);
        }
    }

    public interface ShowKeyboardListener {
        void onKeyboardShown();

        void onKeyboardHidden();
    }
}
