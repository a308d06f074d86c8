package com.att.android.mediasdk.interfaces;

import com.att.android.mediasdk.params.MediaEngineProperties;

import java.util.List;

/**
 * Common contract for the audio and video engines, whose sources are identified by an int engine
 * index.
 */
public interface IAttAVEngine {

    MediaEngineProperties getProperties();

    // Initialize properties
    void setProperties(final MediaEngineProperties properties);

    // Start the selected engine
    int start();

    // Stop the engine
    int stop();

    // Add source
    void addSource(final int engineSrcIndex);

    void removeSource(final int engineSrcIndex);

    void removeAllSources();

    List<Integer> getSources();

}
