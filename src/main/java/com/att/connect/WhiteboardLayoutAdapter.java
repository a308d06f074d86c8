package com.att.connect;

import com.att.connect.widgets.WhiteboardTabletLayout;

/**
 * Implementation of whiteboard layout listener that takes a snapshot.
 */
final class WhiteboardLayoutAdapter implements WhiteboardTabletLayout.WhiteboardLayoutListener {
    /**
     * WhiteboardFragment2 fragment instance for reference back to main file.
     */
    final WhiteboardFragment2 fragment;


    /**
     * Constructor for WhiteboardLayoutAdapter class.
     * @param fragment2 primary WhiteboardFragment2 for instantiation
     */
    WhiteboardLayoutAdapter(WhiteboardFragment2 fragment2) {
        super();
        this.fragment = fragment2;
    }

    /**
     * Every layout change of the whiteboard takes a new snapshot.
     */
    @Override
    public void onLayoutChanged() {
        this.fragment.takeSnapshot();
    }
}
