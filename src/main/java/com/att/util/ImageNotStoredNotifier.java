/*
 * Runnable that shows a short toast saying an image was not stored in the gallery.
 */
package com.att.util;

import android.widget.Toast;

import com.att.connect.R;

final class ImageNotStoredNotifier implements Runnable {
    @Override
    public final void run() {
        CallUiUtils.showToastResource(R.string.image_not_stored_in_gallery, Toast.LENGTH_SHORT);
    }
}
