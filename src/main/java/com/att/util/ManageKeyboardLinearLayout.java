/*
 * LinearLayout that reports the soft keyboard showing and hiding by passing its measured height to
 * a ManageKeyboardCommon helper after every layout pass.
 */
package com.att.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ManageKeyboardLinearLayout extends LinearLayout {
    private ManageKeyboardCommon helper;

    public ManageKeyboardLinearLayout(final Context context) {
        super(context);
        this.init();
    }

    public ManageKeyboardLinearLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    @TargetApi(11)
    public ManageKeyboardLinearLayout(final Context context, final AttributeSet attrs, final int defStyleAttrs) {
        super(context, attrs, defStyleAttrs);
        this.init();
    }

    /**
     * Every constructor calls this, so the helper exists before the first onLayout or before a
     * listener is set.
     */
    private void init() {
        this.helper = new ManageKeyboardCommon(this);
    }

    @Override
    protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Called after super.onLayout, so the height is checked once the children are placed.
        this.helper.checkHeight();
    }

    /**
     * Without a listener, checkHeight does nothing.
     */
    public void setShowKeyboardListener(final ManageKeyboardCommon.ShowKeyboardListener listener) {
        this.helper.listener = listener;
    }
}
