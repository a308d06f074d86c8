/*
 * ViewDragHelper callback bound to a HandsetOnlineLayout; the helper asks tryCaptureView at each
 * drag start and reports each position step to onViewPositionChanged.
 */
package com.att.connect.widgets;

import android.support.v4.widget.ViewDragHelper;
import android.view.View;

import com.att.connect.UIController;

/**
 * HandsetDragCallback captures only the layout's hands-free view.
 * An upward drag (negative dy) notifies the UIController.
 */
final class HandsetDragCallback extends ViewDragHelper.Callback
{
    final HandsetOnlineLayout layout;

    HandsetDragCallback(final HandsetOnlineLayout layout){
        this.layout = layout;
    }

    @Override
    public final boolean tryCaptureView(View view, int pointerId)
    {
        return view == layout.getHandsFreeView();
    }

    @Override
    public final void onViewPositionChanged(View changedView, int left, int top, int dx, int dy)
    {
        super.onViewPositionChanged(changedView, left, top, dx, dy);

        // The check runs on every reported step, so one drag with several upward steps can notify
        // the UIController more than once.
        if(dy < 0) {
            UIController.getInstance().notifyCallStateChanged(true);
        }
    }
}
