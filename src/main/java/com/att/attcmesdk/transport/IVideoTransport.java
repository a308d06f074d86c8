package com.att.attcmesdk.transport;

/**
 * Transport of the video line. The native engine reads the bandwidth figures below to adapt its
 * encoder.
 */
public abstract class IVideoTransport extends ITransport {

    protected IVideoTransport() {
        super();
    }

    /**
     * Rate at which data really leaves the queue.
     */
    protected abstract int getEffectiveBandwidth();

    /**
     * How far behind the queue is, as the span between its oldest and newest packet.
     */
    protected abstract int getQueueDelay();

    /**
     * Share of the time spent sending since the previous call.
     */
    protected abstract int getTransportBandwidth();

    /**
     * Bytes waiting in the queue.
     */
    protected abstract int getQueueSize();
}
