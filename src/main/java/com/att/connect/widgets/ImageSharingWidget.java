/*
 * Presents a three-level picker for sharing an image from the device. The levels are a grid of
 * image folders from MediaStore, a grid of one folder's images, and the single picked image, which
 * is the view handed out for sharing. Background tasks query MediaStore off the UI thread and,
 * when done, install a new GridAdapter and that level's click listener. Those listeners switch
 * viewMode and start the next level. viewMode drives back navigation, readiness to share and the
 * title, and doBack undoes one level per call.
 */
package com.att.connect.widgets;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.att.connect.GridAdapter;
import com.att.connect.R;
import engine.com.att.connect.ConnectController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ImageSharingWidget extends SharingInnerWidget {

    /**
     * FOLDER is the folder grid, IMAGES is one folder's images, and IMAGE is the picked image
     * shown alone; IMAGE is the only mode that is ready for sharing.
     */
    public enum ViewMode {FOLDER, IMAGES, IMAGE}

    /**
     * The area of these bounds caps the size at which a picked image is loaded.
     */
    protected static final Rect screenBounds = new Rect(0,0,1920,1080);

    /**
     * getTitle returns this value. It is set to the share title when an image is picked and back
     * to folderName on return from it.
     */
    String title;

    ViewMode viewMode;
    GridView gridView;
    ShareImageView imageView;
    private GridAdapter adapter;
    /**
     * The folder click listener sets this, so doBack can restore the folder's name as the title.
     */
    String folderName;
    private LinearLayout actionBar;

    public ImageSharingWidget(Context context) {
        super(context);
        ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.as_share_image_layout,this,true);
        title = ConnectController.InstanceHolder.instance.application.getText(R.string.folder_share_title).toString();
        gridView = (GridView) findViewById(R.id.gridview);
        viewMode = ViewMode.FOLDER;

        // The folder query runs asynchronously, so adapter stays null until it finishes. doBack
        // touches adapter only in IMAGES mode, which is reached by a click on that grid.
        loadFolders();

        imageView = new ShareImageView(context);
        FrameLayout imageFrameLL = (FrameLayout) findViewById(R.id.share_image_frame);
        // Index 0 places the image view below the frame's other children. addView gives it the
        // frame's default params, which is why the cast below holds.
        imageFrameLL.addView(imageView,0);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        layoutParams.gravity = Gravity.CENTER;
        // The image view stays hidden until an image is picked, and doBack sets it back to
        // INVISIBLE.
        imageView.setVisibility(View.INVISIBLE);
        layoutParams.width= ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height= ViewGroup.LayoutParams.MATCH_PARENT;
        imageView.setLayoutParams(layoutParams);
        // setBackground exists from API 16 on; older versions take the resource ID instead.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            imageView.setBackground(getContext().getResources().getDrawable(R.drawable.share_image_bg));
        } else {
            imageView.setBackgroundResource(R.drawable.share_image_bg);
        }

        actionBar = (LinearLayout) findViewById(R.id.share_action_bar);
        // The action bar stays hidden until startSharing, and then follows onMaximized and
        // onMinimized.
        actionBar.setVisibility(View.GONE);

        Button stopSharingButton = (Button) findViewById(R.id.stop_sharing_button);
        stopSharingButton.setOnClickListener(new StopSharingClickListener(this));

        // The flag passed to changeTitle is false in FOLDER mode and true in both image modes,
        // matching hasBack.
        changeTitle(title, false);
    }

    @Override
    public final void startSharing(Runnable afterStart) {
        super.startSharing(afterStart);
        actionBar.setVisibility(View.VISIBLE);
    }

    @Override
    public final String getTitle() {
        return title;
    }

    @Override
    public final boolean hasBack() {
        return viewMode != ViewMode.FOLDER;
    }

    @Override
    public final boolean isReadyForSharing() {
        return viewMode == ViewMode.IMAGE;
    }

    @Override
    public final View getSharingView() {
        return imageView;
    }

    @Override
    public final void onMinimized() {
        actionBar.setVisibility(View.GONE);
    }

    @Override
    public final void onMaximized() {
        actionBar.setVisibility(View.VISIBLE);
    }

    private void loadFolders() {
        FoldersLoadTask foldersLoadTask = new FoldersLoadTask();
        // doInBackground does not read the argument.
        foldersLoadTask.execute("");
    }

    /**
     * Steps back one level. The IMAGES check comes before the IMAGE check so that leaving IMAGE
     * lands in IMAGES; in the other order, one call would fall through to FOLDER.
     */
    @Override
    public final void doBack() {
        String newTitle;
        if(viewMode == ViewMode.IMAGES) {
            viewMode = ViewMode.FOLDER;
            // Refreshes the grid that still holds the image adapter, then reloads the folders; the
            // folder task installs a fresh adapter.
            adapter.notifyDataSetChanged();
            gridView.invalidateViews();
            loadFolders();
            newTitle = ConnectController.InstanceHolder.instance.application.getText(R.string.folder_share_title).toString();
            changeTitle(newTitle, false);
        }
        if(viewMode == ViewMode.IMAGE) {
            viewMode = ViewMode.IMAGES;
            gridView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.INVISIBLE);
            revokeReadyForSharing();
            newTitle = folderName;
            title = newTitle;
            changeTitle(newTitle, true);
        }
    }

    /**
     * Queries the folders off the UI thread. onPreExecute and onPostExecute run on the UI thread,
     * so the context is captured and the grid updated there.
     */
    class FoldersLoadTask extends AsyncTask<String,Void,List<GridAdapter.GridItem>> {

        // Outer widget, used by the item click listener
        final ImageSharingWidget widget = ImageSharingWidget.this;

        private Context context;

        @Override
        protected void onPreExecute() {
            context = getContext();
        }

        @Override
        protected List<GridAdapter.GridItem> doInBackground(String... params) {
            return queryFolders();
        }

        @Override
        protected void onPostExecute(List<GridAdapter.GridItem> foldersMap) {
            viewMode = ViewMode.FOLDER;
            adapter = new GridAdapter(getContext(),foldersMap);
            gridView.setAdapter(adapter);

            // Set gridview item click listener
            gridView.setOnItemClickListener(new FolderItemClickListener(this));
        }

        /**
         * Keeps one item per bucket ID. Rows come newest first, so each folder's item holds the
         * file URI of its most recently added image. HashMap does not keep insertion order, so the
         * order of folders in the result is unspecified.
         */
        private List<GridAdapter.GridItem> queryFolders() {
            Map<String, GridAdapter.GridItem> foldersMap = new HashMap<String, GridAdapter.GridItem>();
            String[] projection = new String[] {
                    MediaStore.Images.Media.BUCKET_ID,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                    MediaStore.Images.Media.DATA
            };
            ContentResolver contentResolver = context.getContentResolver();
            Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, "",
                    null, MediaStore.Images.Media.DATE_ADDED+" DESC");

            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        // Column indexes follow the projection: 0 is the bucket ID, 1 the display
                        // name and 2 the file path.
                        String filePath = cursor.getString(2);
                        String name = cursor.getString(1);
                        String id = cursor.getString(0);
                        if (!foldersMap.containsKey(id)) {
                            GridAdapter.GridItem gridItem = new GridAdapter.GridItem(id,"file://"+filePath,name);
                            foldersMap.put(id, gridItem);
                        }
                    }
                } finally {
                    // The cursor is closed in finally, so it is released even if reading fails.
                    cursor.close();
                }
            }

            return new ArrayList<>(foldersMap.values());
        }
    }

    /**
     * Loads one folder's images off the UI thread. params[0] must hold the folder ID, so an empty
     * argument array throws.
     */
    class ImagesLoadTask extends AsyncTask<String,Void,List<GridAdapter.GridItem>> {

        // Outer widget, used by the item click listener
        final ImageSharingWidget widget = ImageSharingWidget.this;

        private Context context;

        @Override
        protected void onPreExecute() {
            context = getContext();
        }

        @Override
        protected List<GridAdapter.GridItem> doInBackground(String... params) {
            return loadImages(params);
        }

        @Override
        protected void onPostExecute(List<GridAdapter.GridItem> foldersMap) {
            // The new adapter and the click listener share one list, so a clicked position maps to
            // the same item in both.
            adapter = new GridAdapter(getContext(),foldersMap);
            adapter.notifyDataSetChanged();
            gridView.invalidateViews();
            gridView.setAdapter(adapter);

            // Set gridview item click listener
            gridView.setOnItemClickListener(new ImageItemClickListener(this,foldersMap));
        }

        private List<GridAdapter.GridItem> loadImages(String... params) {
            String folderId = params[0];
            List<GridAdapter.GridItem> filesList = new ArrayList<GridAdapter.GridItem>();
            String[] projection = new String[] {
                    MediaStore.Images.Media.DATA
            };
            // The ? placeholder binds folderId as an argument instead of splicing it into the
            // query text.
            String selection = MediaStore.Images.Media.BUCKET_ID + "= ?";

            String[] selectionArgs = new String[] {
                    folderId
            };
            ContentResolver contentResolver = context.getContentResolver();
            Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection,
                    selectionArgs, MediaStore.Images.Media.DATE_ADDED+" DESC");

            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        String filePath = cursor.getString(0);
                        // Image items carry the folder ID and no name.
                        GridAdapter.GridItem gridItem = new GridAdapter.GridItem(folderId,"file://"+filePath,null);
                        filesList.add(gridItem);
                    }
                } finally {
                    cursor.close();
                }
            }

            return filesList;
        }
    }

    /**
     * Shows the picked image. It is the view that is shared.
     */
    static final class ShareImageView extends ImageView {
        ShareImageView(Context context) {
            super(context);
        }
    }
}
