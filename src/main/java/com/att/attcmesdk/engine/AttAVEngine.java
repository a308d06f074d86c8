package com.att.attcmesdk.engine;

import android.util.Log;

import com.att.android.mediasdk.interfaces.IAttAVEngine;
import com.att.android.mediasdk.params.MediaEngineProperties;
import com.att.attcmesdk.transport.ITransport;

import java.util.ArrayList;
import java.util.List;

/**
 * Common half of the audio and video engines. start() and stop() queue the connect and disconnect
 * of the transport to the engine thread; the engine is the transport's delegate and drives the
 * native media line from the transport's state changes.
 */
abstract class AttAVEngine implements IAttAVEngine {

    enum State {
        NOT_INITIALIZED,
        INITIALIZED,
        STARTED
    }

    protected final String TAG = getClass().getSimpleName();

    final AttConnectMediaEngine engine;
    /**
     * True while the transport is connected: set on the engine thread once connect succeeded,
     * cleared by disconnect.
     */
    volatile boolean isConnected = false;
    /**
     * The transport that connect last opened; touched on the engine thread only.
     */
    private ITransport connectedTransport;

    private volatile State state;
    private volatile MediaEngineProperties properties = new MediaEngineProperties();
    private volatile ITransport transport;
    /**
     * Remote source ids in the order they were added, each at most once.
     */
    private final List<Integer> sources = new ArrayList<Integer>();

    AttAVEngine(AttConnectMediaEngine engine) {
        this.engine = engine;
        state = State.INITIALIZED;
    }

    /**
     * Throws IllegalStateException when the engine is in the given state.
     */
    final void assertNotState(State notExpected) {
        if (state == notExpected) {
            throw new IllegalStateException(TAG + " is " + notExpected);
        }
    }

    /**
     * Runs on the engine thread during teardown. A connected transport is closed here; the engine
     * ignores transport events from now on, so the closed state is stored directly.
     */
    void destroyEngine() {
        if (isConnected) {
            disconnect();
            ITransport t = connectedTransport;
            if (t != null) {
                t.setCurrentState(ITransport.CE_Disconnected);
            }
        }
        synchronized (sources) {
            sources.clear();
        }
        state = State.NOT_INITIALIZED;
    }

    /**
     * The object last given to setProperties, so later changes to it are seen here.
     */
    @Override
    public MediaEngineProperties getProperties() {
        return properties;
    }

    /**
     * Keeps the properties; a "Transport" value becomes this engine's transport, with the engine as
     * its delegate.
     */
    @Override
    public void setProperties(final MediaEngineProperties aProperties) {
        assertNotState(State.NOT_INITIALIZED);
        if (aProperties == null) {
            throw new IllegalArgumentException("Properties cannot be null");
        }
        properties = aProperties;
        Object value = aProperties.getProperty(AttConnectProperies.Transport);
        if (value instanceof ITransport) {
            ITransport newTransport = (ITransport) value;
            if (newTransport != transport) {
                ITransport old = transport;
                if (old != null) {
                    old.setTransportDelegate(null);
                }
                newTransport.setTransportDelegate(engine);
                transport = newTransport;
                if (state == State.STARTED) {
                    engine.start(this);
                }
            }
        }
    }

    /**
     * 0 when the connect was queued, -1 when the engine is gone, -2 when no transport was set.
     */
    @Override
    public int start() {
        if (state == State.NOT_INITIALIZED) {
            Log.e(TAG, "Start failed, engine is not initialized");
            return -1;
        }
        if (transport == null) {
            Log.e(TAG, "Start failed, no transport");
            return -2;
        }
        state = State.STARTED;
        engine.start(this);
        return 0;
    }

    /**
     * 0 when the disconnect was queued, -1 when the engine is gone.
     */
    @Override
    public int stop() {
        if (state == State.NOT_INITIALIZED) {
            Log.e(TAG, "Stop failed, engine is not initialized");
            return -1;
        }
        if (state == State.STARTED) {
            state = State.INITIALIZED;
        }
        engine.stop(this);
        return 0;
    }

    /**
     * Runs on the engine thread.
     */
    void connect() {
        ITransport t = transport;
        if (t == null) {
            Log.e(TAG, "Connect failed, no transport");
            return;
        }
        if (isConnected && connectedTransport != t) {
            disconnect();
        }
        if (!isConnected) {
            isConnected = t.connect();
            connectedTransport = t;
        }
    }

    /**
     * Runs on the engine thread.
     */
    void disconnect() {
        ITransport t = connectedTransport;
        if (t != null && isConnected) {
            isConnected = false;
            t.disconnect();
        }
    }

    ITransport getTransport() {
        return transport;
    }

    @Override
    public void addSource(final int engineSrcIndex) {
        addSource(engineSrcIndex, null);
    }

    public void addSource(final int engineSrcIndex, final String srcName) {
        Log.i(TAG, "Add source " + engineSrcIndex + (srcName != null ? " (" + srcName + ")" : ""));
        synchronized (sources) {
            if (!sources.contains(engineSrcIndex)) {
                sources.add(engineSrcIndex);
            }
        }
    }

    @Override
    public void removeSource(final int engineSrcIndex) {
        Log.i(TAG, "Remove source " + engineSrcIndex);
        synchronized (sources) {
            sources.remove(Integer.valueOf(engineSrcIndex));
        }
    }

    @Override
    public void removeAllSources() {
        synchronized (sources) {
            sources.clear();
        }
    }

    /**
     * A copy of the source ids.
     */
    @Override
    public List<Integer> getSources() {
        synchronized (sources) {
            return new ArrayList<Integer>(sources);
        }
    }
}
