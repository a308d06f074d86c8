package com.att.connect.media;

import com.att.attcmesdk.transport.IAudioTransport;
import com.att.log.Logger2;
import com.att.connect.AbstractSlotTracker;
import com.att.connect.AudioSoundDataProcessor;
import com.att.connect.MediaPacketReceiver;
import com.att.connect.connection.ConnectionManager;
import com.att.connect.connection.StreamType;

import java.util.Arrays;
import java.util.concurrent.Executor;

/**
 * Audio side of the transport. Each outgoing buffer is packed into a SoundDataMsg and queued on
 * this transport's own ConnectionManager.
 */
public final class AudioTransport extends IAudioTransport implements MediaSink {
    private volatile boolean lastMarker;
    public volatile boolean muted = false;
    public volatile BurstListener burstListener;
    private boolean threadNamed;
    final AbstractSlotTracker state;
    public final ConnectionManager sendQueue;

    @Override
    protected boolean implementConnect() {
        return true;
    }

    @Override
    protected void implementDisconnect() {
    }

    @Override
    @Deprecated
    protected boolean implementSendAppData() {
        return false;
    }

    @Override
    protected void log(String arg1) {
        // No logging
    }

    @Override
    protected void log(String arg1, Exception arg2) {
        Logger2.debug(arg2, arg1, new Object[0]);
    }

    public AudioTransport(Executor executor) {
        super();
        lastMarker = false;
        state = new AudioSoundDataProcessor(this);
        sendQueue = new ConnectionManager(StreamType.AUDIO, state, executor);
    }

    @Override
    protected boolean send(final int destUserId, int destRoleCode, int transportConnectionGUID, int seqNumberBegin, final boolean lastBufferOfBurst, final byte[] audioPayload, final int audioPayloadSize) {
        // Name thread once
        if (!threadNamed) {
            // Only the thread of the first send call is renamed. The flag is a plain field, read
            // and written by the sending thread.
            threadNamed = true;
            Thread.currentThread().setName("me_audio_send");
        }
        int timestamp = TimestampClock.INSTANCE.currentTimestamp();
        // The listener gets -1 at a burst end or while muted, then the new timestamp in every
        // case. A VideoTransport listener uses that value as its frame timestamp, so video follows
        // the audio clock.
        if (this.burstListener != null) {
            if (lastBufferOfBurst || this.muted) {
                // Unset the old value
                this.burstListener.onBurstId(-1);
            }
            this.burstListener.onBurstId(timestamp);
        }
        // Skip a repeated end-of-burst packet
        if (!(lastBufferOfBurst && lastMarker)) {
            AbstractSlotTracker tracker = state;
            MediaPacketReceiver.EngineReceiverSource msg = new MediaPacketReceiver.EngineReceiverSource();
            // These bounds are checked only with assertions on: user id 0..134217727 (27 bits),
            // burst id 0..63 (6 bits), serial 0..4194303 (22 bits).
            assert destUserId <= 134217727 : "User id is too big";
            assert destUserId >= 0;
            msg.userId = destUserId;
            msg.eob = lastBufferOfBurst;
            int burstId = tracker.offset;
            assert burstId <= 63 : "BurstId is too big";
            assert burstId >= 0;
            msg.burstId = burstId;
            // The id advances only after an end-of-burst buffer, so all buffers of one burst share
            // it. It wraps within its 6 bits.
            if (lastBufferOfBurst) {
                tracker.offset = (tracker.offset + 1) % 64;
            }
            assert destRoleCode <= 4194303 : "Serial is too big";
            assert destRoleCode >= 0;
            msg.serial = destRoleCode;
            msg.setHeader(timestamp);
            // A trimmed copy is made when only part of the array is used. Otherwise the caller's
            // array is queued as is and must not be changed after the call.
            msg.payload = audioPayload.length != audioPayloadSize ? Arrays.copyOf(audioPayload, audioPayloadSize) : audioPayload;
            sendQueue.send(msg);
        }
        // Updated even for a dropped packet, so repeated end markers keep being skipped.
        lastMarker = lastBufferOfBurst;
        return true;
    }

    /**
     * Passes the given audio buffer on to the transport's receive.
     *
     * @param destUserId      destination user id
     * @param destRoleCode    destination role code
     * @param connectionGUID  connection id
     * @param serialNumber    serial number of the data unit
     * @param isLastInBurst   whether this buffer ends the burst
     * @param dataBitBuffer   buffer holding the data
     * @param dataBitBufferSz number of bytes of dataBitBuffer to use
     */
    @Override
    public final void deliver(final int destUserId, final int destRoleCode, final int connectionGUID, final int serialNumber, final boolean isLastInBurst, final byte[] dataBitBuffer, final int dataBitBufferSz) {
        // Data always starts at index 0 of the buffer.
        final int dataArrayOffs = 0;
        receive(destUserId, destRoleCode, connectionGUID, serialNumber, isLastInBurst, dataBitBuffer, dataArrayOffs, dataBitBufferSz);
    }
}
