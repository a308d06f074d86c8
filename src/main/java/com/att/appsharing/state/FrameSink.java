/*
 * Receives encoded frame chunks, and is flushed before capture starts and released on resume.
 */
package com.att.appsharing.state;

import com.att.appsharing.codec.ChunkCallback;

public interface FrameSink {
    void onFrame(byte[] buf, int offset, int length, ChunkCallback.ChunkPosition type,
            int frameId);

    void flush();

    void release();
}
