/*
 * Handles a tap in the image grid by opening the picked image full-size for sharing. It reads only
 * the file's pixel size and scales that down to fit the area of the widget's screenBounds. Picasso
 * then loads the image at the scaled size into the shared image view, and the widget is marked
 * ready and given the share title. When the size can't be read or is not positive, the listener
 * steps back to the grid and shows an error toast.
 */
package com.att.connect.widgets;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.squareup.picasso.Picasso;

import com.att.connect.GridAdapter;
import com.att.connect.R;
import com.att.util.CallUiUtils;
import com.att.log.Logger2;
import engine.com.att.connect.ConnectController;

import java.io.File;
import java.util.List;

final class ImageItemClickListener implements AdapterView.OnItemClickListener {

    private final ImageSharingWidget.ImagesLoadTask task;
    /**
     * This is the same list the grid's adapter was built from, so a clicked position indexes the
     * same item.
     */
    private final List images;

    ImageItemClickListener(ImageSharingWidget.ImagesLoadTask task, List images) {
        this.task = task;
        this.images = images;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View v, int position,long id) {
        // The mode changes first, so that doBack on the error path steps back from IMAGE to
        // IMAGES.
        task.widget.viewMode = ImageSharingWidget.ViewMode.IMAGE;
        task.widget.gridView.setVisibility(View.GONE);
        task.widget.imageView.setVisibility(View.VISIBLE);
        final GridAdapter.GridItem gridItem;
        gridItem = (GridAdapter.GridItem) images.get(position);

        int w = task.widget.imageView.getWidth();
        int h = task.widget.imageView.getHeight();
        Rect imageSrcBounds = getBitmapSizes(gridItem.imageUrl);

        // A missing or undecodable file gives null or sizes that are not positive, and so takes
        // the error branch.
        if(imageSrcBounds != null && imageSrcBounds.width() > 0 && imageSrcBounds.height() > 0) {
            Rect imageDstBounds = getScaleDownDimentions(imageSrcBounds, ImageSharingWidget.screenBounds);

            new StringBuilder("getScaleDownDimentions - original[").append(imageSrcBounds.width()).append(",").append(imageSrcBounds.height()).append("], scaled[").append(imageDstBounds.width()).append(",").append(imageDstBounds.height()).append("]");

            // RGB_565 stores two bytes per pixel, and centerInside keeps the aspect ratio within
            // the resized box.
            Picasso.with(task.widget.getContext()).load(gridItem.imageUrl).config(Bitmap.Config.RGB_565)
                    .resize(imageDstBounds.width(), imageDstBounds.height()).centerInside()
                    .into(task.widget.imageView, null);
            task.widget.readyForShare();
            Application application = ConnectController.InstanceHolder.instance.application;
            task.widget.title = application.getText(R.string.image_share_title).toString();
            task.widget.changeTitle(task.widget.title, true);
        } else {
            Logger2.d("Image size is invalid. will not show.");
            task.widget.doBack();
            CallUiUtils.makeToastFromResource(R.string.share_image_invalid_image_error).show();
        }
    }

    /**
     * Only the header is decoded (inJustDecodeBounds), so no pixels are loaded. BitmapFactory
     * reports -1 sizes when it can't decode the file, and any exception here yields null.
     */
    private Rect getBitmapSizes(String uriString) {
        BitmapFactory.Options options;
        Rect desiredScreenSize = null;
        Uri uri;

        try {
            uri = Uri.parse(uriString);
            options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(uri.getPath(),options);

            String path = uri.getPath();
            new StringBuilder("getBitmapSizes uri =").append(uri).append(", returned size: [").append(options.outWidth).append(",").append(options.outHeight).append("]. file exists = ").append(new File(path).exists());

            desiredScreenSize = new Rect(0,0,options.outWidth,options.outHeight);
        } catch (Exception e) {
            // ignore - will return null
        }

        return desiredScreenSize;
    }

    /**
     * The original size is kept when its area fits within the bounds' area. Otherwise the image is
     * scaled so its long side matches the larger bounds side, and if that area is still too big,
     * so it matches the smaller side, keeping the aspect ratio. With 1920x1080 bounds (area
     * 2,073,600), 4000x3000 first gives 1920x1440, which is too big, so the result is 1440x1080.
     * 3000x4000 gives 1080x1440. A 3000x500 image (area 1,500,000) is kept even though it is wider
     * than 1920.
     */
    private Rect getScaleDownDimentions(Rect original, Rect bounds) {
        Rect scaled = new Rect();
        int scaledWidth;
        int scaledHeight;

        int screenBigSide = Math.max(bounds.width(), bounds.height());
        int screenSmallSide = Math.min(bounds.width(), bounds.height());
        int screenArea = screenBigSide * screenSmallSide;

        if(original.width() * original.height() <= screenArea) {
            scaled.set(original);

        } else {
            // A square image takes the vertical branch; for example, 3000x3000 ends at 1080x1080.
            if (original.width() > original.height()) { // image is horizontal
                scaledHeight = (int) (((float) original.height() / (float) original.width()) * screenBigSide);
                scaledWidth = screenBigSide;
                if (scaledWidth * scaledHeight > screenArea) {
                    scaledWidth = (int) (((float) original.width() / (float) original.height()) * screenSmallSide);
                    scaledHeight = screenSmallSide;
                }
                scaled.set(0, 0, scaledWidth, scaledHeight);
            } else { // Image is vertical
                scaledWidth = (int) (((float) original.width() / (float) original.height()) * screenBigSide);
                scaledHeight = screenBigSide;
                if (scaledWidth * scaledHeight > screenArea) {
                    scaledWidth = screenSmallSide;
                    scaledHeight = (int) (((float) original.height() / (float) original.width()) * screenSmallSide);
                }
                scaled.set(0, 0, scaledWidth, scaledHeight);
            }
        }

        return scaled;
    }
}
