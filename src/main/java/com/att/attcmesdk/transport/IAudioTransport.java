package com.att.attcmesdk.transport;

/**
 * Transport of the audio line; the engine tells audio from video by this type.
 */
public abstract class IAudioTransport extends ITransport {

    protected IAudioTransport() {
        super();
    }
}
