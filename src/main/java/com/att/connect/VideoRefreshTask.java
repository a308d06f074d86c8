/*
 * Rebuilds the video fragment's options menu through the static updateVideoMenu and then calls the
 * fragment's update, in that order.
 */
package com.att.connect;

final class VideoRefreshTask implements Runnable {
    final VideoFragment fragment;

    VideoRefreshTask(VideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        VideoFragment.updateVideoMenu(this.fragment.optionsMenu);
        this.fragment.update();
    }
}
