package com.att.attcmesdk.engine;

import com.att.android.utils.eventloop.EventLoop;

/**
 * The engine's own looper thread. Engine commands and transport events run on it, one at a time,
 * in the order they were sent.
 */
final class MediaEngineThread extends EventLoop {

    MediaEngineThread() {
        super(true);
    }
}
