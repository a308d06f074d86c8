package com.att.appsharing.codec;

import android.graphics.Bitmap;

/**
 * Provides an interface for the functionality that is used to encode video frames.
 */
public interface FrameEncoder {

    /**
     * Set up all necessary resources for encoding pipeline.
     *
     *
     * @param width  the horizontal size of video frames to encode.
     * @param height the vertical size of the video frames to encode.
     */
    void start(int width, int height);

    /**
     * Encode the specified bitmap and split the result into chunks of {@code msgLength} bytes. Those chunks
     * are sent one by one at the given bitrate to keep the network load steady.
     *
     * @param bitmap    the frame to encode;
     * @param sender    handles individual byte buffers (chunks) one by one on call backs;
     * @param msgLength the maximum byte length of each buffer (each chunk).
     */
    void sendFrame(Bitmap bitmap, ChunkCallback sender, int msgLength);

    /**
     * @param bps new target value for sent bitrate. Used to control video frame transportation,
     *            not the frame compression ratio.
     */
    void setBitrate(int bps);

    /**
     * Check if encoder is busy processing the previous frame.
     * @return true if encoding is in progress.
     */
    boolean isBusy();

    /**
     * Counterpart of start. In ModularEncoder it cancels any chunk transport still running and
     * releases the native encoder.
     */
    void stop();
}
