/*
 * Callback for UiHelper.saveSnapshot. When asked to write the image, it has the current media
 * session compress a JPEG at quality 100 into the stream.
 */
package com.att.connect;

import android.graphics.Bitmap;

import com.att.appsharing.control.SharingController;
import com.att.util.UiHelper.SnapshotCallback;

import java.io.FileOutputStream;

final class SnapshotWriteCallback implements SnapshotCallback
{
    final SnapshotThread thread;

    SnapshotWriteCallback(SnapshotThread thread)
    {
        this.thread = thread;
    }

    @Override
    public void onFinished()
    {
    }

    @Override
    public void writeImage(FileOutputStream stream)
    {
        SharingController controller = this.thread.fragment.sharingController;
        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        // Without a media session nothing is written to the stream.
        if (controller.mediaSession != null)
        {
            controller.mediaSession.compress(format, 100, stream);
        }
    }
}
