/*
 * Captures the shared whiteboard image, with its cursor, on a named background thread and passes
 * it to the snapshot-saving helper. The helper gets the fragment's layout and the activity's
 * content resolver. Nothing is saved when the fragment has no activity or the view returns no
 * bitmap.
 */
package com.att.connect;

import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;

import com.att.appsharing.view.AsSimpleView;
import com.att.util.UiHelper;

/**
 * Thread for creating snapshots.
 */
final class SnapshotThread2 extends Thread {
    /**
     * WhiteboardFragment2 instance for reference back to main class.
     */
    final WhiteboardFragment2 fragment;


    SnapshotThread2(WhiteboardFragment2 fragment, String name) {
        super(name);
        this.fragment = fragment;
    }


    /**
     * This run method will perform the snapshot task.
     */
    @Override
    public final void run() {
        // The fragment may be detached by the time this thread runs, so the activity is read once
        // and checked before use.
        FragmentActivity activity = this.fragment.getActivity();

        if (null != activity) {
            AsSimpleView.CursorBitmap cb =
                    this.fragment.whiteboardLayout.getAsView().getBitmapWithCursor();

            Bitmap bitmap = cb.bitmap;


            if (null != bitmap) {
                UiHelper.saveSnapshot(this.fragment.whiteboardLayout,
                        activity.getContentResolver(),
                        new SnapshotSaver(this, bitmap, cb));
            }
        }
    }
}
