/*
 * Runnable that shows a short toast confirming an image was stored in the gallery.
 */
package com.att.util;

import android.widget.Toast;

import com.att.connect.R;

final class ImageStoredNotifier implements Runnable{
    @Override
    public final void run() {
        CallUiUtils.showToastResource(R.string.image_stored_in_gallery, Toast.LENGTH_SHORT);
    }
}
