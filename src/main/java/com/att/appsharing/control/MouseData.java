/*
 * Cursor image for the shared screen, holding the bitmap with an id fixed at 0 and anchor
 * coordinates fixed at 7, 7 by the only constructor.
 */
package com.att.appsharing.control;

import android.graphics.Bitmap;

public final class MouseData {
    public final int mouseId;
    public final Bitmap bitmap;
    public final int anchorX;
    public final int anchorY;

    public MouseData(Bitmap bitmap) {
        this.mouseId = 0;
        this.bitmap = bitmap;
        this.anchorX = 7;
        this.anchorY = 7;
    }

    @Override
    public final String toString() {
        return "MouseData [mBitmap=" + bitmap + ", mAnchorX=" + anchorX
				+ ", mAnchorY=" + anchorY + ", mId=" + mouseId + "]";
	}
}
