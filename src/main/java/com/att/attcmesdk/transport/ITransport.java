package com.att.attcmesdk.transport;

/**
 * Carries the native engine's encoded media to and from the network. The engine calls send with
 * the media it produced; the network side hands received media to receive.
 * <p>
 * The current state is kept for the engine, which stores each reported state once it has handled
 * it: 0 connecting, 1 connected, 2 disconnecting, 3 disconnected (the initial state), 4 I/O error,
 * 5 start failed, 6 minimum bit rate reached.
 */
public abstract class ITransport implements ITransportStateMonitor {

    public static final int CE_Connecting = 0;
    public static final int CE_Connected = 1;
    public static final int CE_Disconnecting = 2;
    public static final int CE_Disconnected = 3;
    public static final int CE_IOError = 4;
    public static final int CE_StartFailed = 5;
    public static final int CE_MinBitRate = 6;

    private volatile int currentState = CE_Disconnected;
    private volatile ITransportDelegate delegate;

    protected ITransport() {
    }

    @Override
    public final void setTransportDelegate(ITransportDelegate delegate) {
        this.delegate = delegate;
    }

    public final int getCurrentState() {
        return currentState;
    }

    public final void setCurrentState(int state) {
        currentState = state;
    }

    public final boolean isCurrentStateEqual(int state) {
        return currentState == state;
    }

    /**
     * Called by the engine when the media line stops or fails. The state is left to the engine,
     * which stores the reported one afterwards.
     */
    public void resetTransport() {
        log("reset transport, state " + currentState);
    }

    /**
     * Reports connecting, opens the transport and reports connected, or an I/O error when it
     * could not be opened.
     */
    public final boolean connect() {
        notifyDelegate(CE_Connecting);
        boolean connected;
        try {
            connected = implementConnect();
        } catch (Exception ex) {
            log("connect failed", ex);
            connected = false;
        }
        notifyDelegate(connected ? CE_Connected : CE_IOError);
        return connected;
    }

    /**
     * Reports disconnecting, closes the transport and reports disconnected.
     */
    public final void disconnect() {
        notifyDelegate(CE_Disconnecting);
        try {
            implementDisconnect();
        } catch (Exception ex) {
            log("disconnect failed", ex);
        }
        notifyDelegate(CE_Disconnected);
    }

    private void notifyDelegate(int event) {
        ITransportDelegate d = delegate;
        if (d != null) {
            d.onTransportEvent(event, this);
        } else {
            log("no delegate for transport event " + event);
        }
    }

    /**
     * Hands received media to the native engine. Data is dropped unless the engine has attached
     * this transport, which it does when it stores the connected state.
     *
     * @param destUserId   destination user id
     * @param destRoleCode destination role code
     * @param connGuid     connection id
     * @param serial       serial number of the data unit
     * @param lastInBurst  whether this buffer ends the burst
     * @param data         buffer holding the data
     * @param offset       index of the first byte of data to use
     * @param size         number of bytes of data to use
     */
    public final void receive(int destUserId, int destRoleCode, int connGuid, int serial, boolean lastInBurst, byte[] data, int offset, int size) {
        if (currentState != CE_Connected) {
            return;
        }
        native_receive(destUserId, destRoleCode, connGuid, serial, lastInBurst, data, offset, size);
    }

    protected abstract boolean implementConnect();

    protected abstract void implementDisconnect();

    protected abstract boolean implementSendAppData();

    protected abstract void log(String message);

    protected abstract void log(String message, Exception ex);

    /**
     * Called by the native engine with encoded media to send.
     *
     * @return false when the data could not be sent
     */
    protected abstract boolean send(int destUserId, int destRoleCode, int connGuid, int seqBegin, boolean lastInBurst, byte[] data, int size);

    private native void native_receive(int destUserId, int destRoleCode, int connGuid, int serial, boolean lastInBurst, byte[] data, int offset, int size);
}
