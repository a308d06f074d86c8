package com.att.connect;

import android.graphics.Bitmap;

import com.att.appsharing.view.AsSimpleView;
import com.att.util.UiHelper;

import java.io.FileOutputStream;

/**
 * Writes the shared bitmap as a JPEG, then restores the shared view state once the write finishes.
 */
final class SnapshotSaver implements UiHelper.SnapshotCallback {

    final Bitmap bitmap;

    final AsSimpleView.CursorBitmap sharedState;

    final SnapshotThread2 owner;

    SnapshotSaver(final SnapshotThread2 owner, final Bitmap bitmap, final AsSimpleView.CursorBitmap sharedState) {
        this.owner = owner;
        this.bitmap = bitmap;
        this.sharedState = sharedState;
    }

    @Override
    public final void writeImage(final FileOutputStream fos) {
        // 100 is the highest JPEG quality; the stream is not closed here.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
    }

    /**
     * Recycles the bitmap when the cursor is visible (it is a copy), otherwise releases the
     * painter's frame lock that getBitmapWithCursor left held.
     */
    @Override
    public final void onFinished() {
        // Does nothing when the shared state holds no bitmap.
        if (sharedState.bitmap != null) {
            if (sharedState.cursorVisible)
                sharedState.bitmap.recycle();
            else
                owner.fragment.whiteboardLayout.getAsView().painter.unlockFrame();
        }
    }

}
