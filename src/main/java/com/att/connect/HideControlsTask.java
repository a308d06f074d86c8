package com.att.connect;

/**
 * Runnable for hiding the whiteboard and its controls.
 */
final class HideControlsTask implements Runnable {

    /** Creator instance. */
    final WhiteboardFragment2 fragment;


    /**
     * HideControlsTask Constructor that takes in a WhiteboardFragment2.
     * @param whiteboardFragment WhiteboardFragment2 used to initialize fragment
     */
    HideControlsTask(WhiteboardFragment2 whiteboardFragment) {
        super();
        this.fragment = whiteboardFragment;
    }


    /** Run method for HideControlsTask. */
    @Override
    public void run() {
        this.fragment.hideWhiteboard();
    }
}
