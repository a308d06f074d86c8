package com.att.connect.widgets;

import android.view.View;

/**
 * The whiteboard snapshot button: the layout's listener takes the snapshot.
 */
final class SnapshotButtonClickListener implements View.OnClickListener {
	final WhiteboardTabletLayout layout;

	SnapshotButtonClickListener(WhiteboardTabletLayout layout) {
		this.layout = layout;
	}

	@Override
	public final void onClick(View v) {
		if (layout.whiteboardLayoutListener != null) {
			layout.whiteboardLayoutListener.onLayoutChanged();
		}
	}
}
