/*
 * Opens a tapped folder from the folder grid. It switches the widget to IMAGES mode, shows the
 * cell's text as a title with back enabled, and keeps that text as folderName so a return from a
 * single image can restore it. It then starts an ImagesLoadTask with the holder's value.
 */
package com.att.connect.widgets;

import android.view.View;
import android.widget.AdapterView;

import com.att.connect.GridAdapter;

final class FolderItemClickListener implements AdapterView.OnItemClickListener {

    private final ImageSharingWidget.FoldersLoadTask task;

    FolderItemClickListener(ImageSharingWidget.FoldersLoadTask task) {
        this.task = task;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View v, int position,long id) {
        task.widget.viewMode = ImageSharingWidget.ViewMode.IMAGES;
        GridAdapter.ViewHolder holder = (GridAdapter.ViewHolder) v.getTag();
        task.widget.changeTitle(holder.getText(), true);
        task.widget.folderName = holder.getText();
        task.widget.new ImagesLoadTask().execute(holder.value);
    }
}
