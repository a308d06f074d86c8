/*
 * Fits the spinner's arc bounds and ripple centers to the host view, in view-local coordinates,
 * whenever the view's bounds change.
 */
package com.att.connect.widgets;

import android.content.res.Resources;
import android.view.View;

import com.att.connect.R;

final class LayoutChangeListener implements View.OnLayoutChangeListener {

    private final WaitingRoomSpinnerDrawable drawable;
    private final float fixedDiameter;
    private final int endRippleWidth;
    private final Resources resources;

    LayoutChangeListener(WaitingRoomSpinnerDrawable drawable, float fixedDiameter, int endRippleWidth, Resources resources) {
        this.drawable = drawable;
        this.fixedDiameter = fixedDiameter;
        this.endRippleWidth = endRippleWidth;
        this.resources = resources;
    }

    @Override
    public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Layout passes that keep the same bounds are skipped.
        if (left != oldLeft || right != oldRight || top != oldTop || bottom != oldBottom) {
            final float diameter;
            final float radius;
            final int centerX = (right - left) / 2;
            final int centerY = (bottom - top) / 2;
            // A positive fixed diameter was already used for the arc steps in the drawable's
            // constructor. Otherwise the arc fits the smaller of two values, width minus
            // endRippleWidth and height minus two line widths, and the steps are recomputed. For
            // example, a 300x200 view with endRippleWidth 40 and line width 8 gives min(260, 184)
            // = 184.
            if (fixedDiameter > 0) {
                diameter = fixedDiameter;
            } else {
                diameter = Math.min(right - left - endRippleWidth, bottom - top - drawable.arcLineWidth * 2f);
                drawable.computeArcSteps(diameter, resources);
            }
            radius = diameter / 2f;
            drawable.arcBounds.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);

            // The ripples sit at the arc's left and right ends, moved down by the vertical
            // addition.
            final float verticalAddition = resources.getDimensionPixelSize(R.dimen.waitingRoom_rippleVerticalAddition);
            drawable.leftRippleCenter.set(drawable.arcBounds.left, centerY + verticalAddition);
            drawable.rightRippleCenter.set(drawable.arcBounds.right, centerY + verticalAddition);
        }
    }
}
