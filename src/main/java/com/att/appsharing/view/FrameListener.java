package com.att.appsharing.view;

import android.graphics.Bitmap;
import android.graphics.Point;

import com.att.appsharing.control.MouseData;

/**
 * Both callbacks arrive on the paint loop thread, not the UI thread.
 */
public interface FrameListener {

    /**
     * Callback method, invoked when the frame bitmap has been created.
     *
     * @param frame frame which view is drawing.
     */
    void onFrame(Bitmap frame);

    /**
     * Callback for cursor changes.
     *
     * @param newCursor instance of {@link MouseData} for the current cursor. Could be null.
     * @param mousePosition current position of mouse cursor.
     */
    void onCursor(MouseData newCursor, Point mousePosition);
}
