package com.att.connect.widgets;

import android.view.View;

/**
 * The app-share snapshot button: the layout's listener takes the snapshot.
 */
final class SnapshotClickListener implements View.OnClickListener {
    final AppShareTabletLayout layout;

    SnapshotClickListener(AppShareTabletLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onClick(View v) {
        if (layout.appShareLayoutListener != null) {
            layout.appShareLayoutListener.onAppShareEvent();
        }
    }
}
