package com.att.connect;

import com.att.util.CallUiUtils;

/**
 * Runnable for showing the whiteboard and its controls.
 */
final class ShowControlsTask implements Runnable {

    /** Instance creator. */
    final WhiteboardFragment2 fragment;


    /**
     * Constructor for ShowControlsTask that takes in a WhiteboardFragment2.
     * @param whiteboardFragment WhiteboardFragment2 used to initialize fragment
     */
    ShowControlsTask(WhiteboardFragment2 whiteboardFragment) {
        super();
        this.fragment = whiteboardFragment;
    }

    /** Run method for ShowControlsTask. */
    @Override
    public void run() {
        // On tablets setEnabled(true) is used for every location except LEFT, which gets the
        // full-screen button. setEnabled also shows the buttons.
        this.fragment.whiteboardLayout.showContent();

        if (CallUiUtils.isTablet()) {
            this.fragment.setEnabled(
                    this.fragment.layoutLocation != OnlineFragment.LocationInParent.LEFT);
        } else {
            this.fragment.updateSnapshotButton();
            this.fragment.whiteboardLayout.showButtons();
        }
    }
}
