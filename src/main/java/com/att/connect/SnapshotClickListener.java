/*
 * Forwards every click on the view it is attached to into the whiteboard fragment's snapshot flow.
 */
package com.att.connect;

import android.view.View;

final class SnapshotClickListener implements View.OnClickListener {

    final WhiteboardFragment2 fragment;

    SnapshotClickListener(final WhiteboardFragment2 fragment) { this.fragment = fragment; }

    @Override
    public final void onClick(final View v) {
        fragment.takeSnapshot();
    }

}
