package com.att.attcmesdk.transport;

/**
 * One state change of a transport, queued from the reporting thread to the engine thread.
 */
public final class TransportEvent {
    private final int transportState;
    private final ITransport sender;

    public TransportEvent(int transportState, ITransport sender) {
        this.transportState = transportState;
        this.sender = sender;
    }

    public int getTransportState() {
        return transportState;
    }

    public ITransport getSender() {
        return sender;
    }
}
