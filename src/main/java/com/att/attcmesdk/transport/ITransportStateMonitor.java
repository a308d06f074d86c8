package com.att.attcmesdk.transport;

/**
 * A transport whose connection state changes are reported to one delegate.
 */
public interface ITransportStateMonitor {

    /**
     * Receives the transport's state changes: 0 connecting, 1 connected, 2 disconnecting,
     * 3 disconnected, 4 I/O error. It may be called on any thread.
     */
    interface ITransportDelegate {
        void onTransportEvent(int event, ITransport transport);
    }

    /**
     * Replaces the delegate; null stops the reports.
     */
    void setTransportDelegate(ITransportDelegate delegate);
}
