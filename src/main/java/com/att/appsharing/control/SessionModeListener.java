/*
 * Receives session transitions to idle or down, and bitrate updates.
 */
package com.att.appsharing.control;

public interface SessionModeListener {
    void onIdle();

    void onDown();

    void onBitrate(int bps);
}
