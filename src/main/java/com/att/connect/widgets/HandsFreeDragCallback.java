package com.att.connect.widgets;

import android.support.v4.widget.ViewDragHelper;
import android.view.View;

/**
 * HandsFreeDragCallback lets any view be captured and forwards position changes
 * and releases to the widget's drag listener.
 */
final class HandsFreeDragCallback extends ViewDragHelper.Callback
{
    final HandsFreeWidget widget;

    HandsFreeDragCallback(final HandsFreeWidget widget){
        this.widget = widget;
    }

    @Override
    public final boolean tryCaptureView(View view, int pointerId)
    {
        // Any child view may be captured, so every child is draggable.
        return true;
    }

    @Override
    public final void onViewPositionChanged(View changedView, int left, int top, int dx, int dy)
    {
        // With no listener, moves are dropped. onDragScrolled receives the absolute left but the
        // vertical delta dy.
        if(widget.dragListener != null) {
            widget.dragListener.onDragScrolled(left, dy);
        }
    }

    @Override
    public final void onViewReleased(View releasedChild, float xvel, float yvel)
    {
        if(widget.dragListener != null){
            // Only the vertical release velocity is forwarded; xvel is ignored.
            widget.dragListener.onDragReleased(yvel);
        }
    }

    @Override
    public final int clampViewPositionHorizontal(View child, int left, int dx){
        // Returns the proposed left unchanged, so no bound is applied.
        return left;
    }
}
