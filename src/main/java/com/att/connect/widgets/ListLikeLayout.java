/*
 * A LinearLayout that marks every direct child clickable on each layout pass, so children added
 * later become clickable after the next layout.
 */
package com.att.connect.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class ListLikeLayout extends LinearLayout {
    public ListLikeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int childCount = getChildCount();
        isInEditMode();
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            childAt.setClickable(true);
        }
    }
}
