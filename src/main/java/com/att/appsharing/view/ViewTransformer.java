package com.att.appsharing.view;

import android.graphics.Matrix;
import android.view.MotionEvent;

/**
 * Transforms the canvas drawn on a view.
 */
public interface ViewTransformer {

    /**
     * Access the transformation matrix.
     */
    public Matrix getMatrix();

    /**
     * Update view size associated with this Transformer.
     */
    public void setViewSize(int width, int height);

    /**
     * Update frame size associated with this Transformer.
     */
    public void setFrameSize(int width, int height);

    /**
     * Handles a touch event forwarded from the view.
     */
    public boolean  onTouch(MotionEvent event);
}
