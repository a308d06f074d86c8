/*
 * Video sending side of the media engine. send splits each encoded buffer into packets with
 * VideoFrameReassembler and queues them on a ConnectionManager. deliver feeds incoming buffers to
 * the base class's receive. Outgoing packets are stamped with the burst id last set through
 * onBurstId, or with the shared TimestampClock when none is set. The bandwidth and queue getters
 * read from the same ConnectionManager and from a ThroughputMeter that send resets on its first
 * call.
 */
package com.att.connect.media;

import android.os.SystemClock;

import com.att.attcmesdk.transport.IVideoTransport;
import com.att.bandwidth.ThroughputMeter;
import com.att.log.Logger2;
import com.att.connect.VideoFrameReassembler;
import com.att.connect.connection.ConnectionManager;
import com.att.connect.connection.StreamType;

import java.util.concurrent.Executor;

public final class VideoTransport extends IVideoTransport implements MediaSink, BurstListener {
    /**
     * Fixed at construction; passed to the packetizer and to every splitIntoPackets call.
     */
    private final int transportId;
    private long startTime;
    private int bytesSent;
    private long lastReport = SystemClock.elapsedRealtime();
    /**
     * -1 means no burst id is set, and send then falls back to TimestampClock.
     */
    volatile int burstId = -1;
    public final VideoFrameReassembler packetizer;
    public final ConnectionManager queue;
    /**
     * True until the first send has run its one-time setup.
     */
    private boolean first = true;

    @Override
    public final void onBurstId(int burstNumber) {
        this.burstId = burstNumber;
    }

    @Override
    protected void log(String arg1) {
        // No logging
    }

    @Override
    protected void log(String arg1, Exception arg2) {
        Logger2.debug(arg2, arg1, new Object[0]);
    }

    @Override
    protected boolean implementSendAppData() {
        return false;
    }

    @Override
    protected boolean implementConnect() {
        return true;
    }

    @Override
    protected void implementDisconnect() {
    }

    @Override
    protected int getEffectiveBandwidth() {
        // The meter computes the effective bandwidth from a snapshot of the send queue.
        return this.stats.sample(this.queue.getSnapshot());
    }

    @Override
    protected int getQueueDelay() {
        return this.queue.getBandwidth();
    }

    @Override
    protected int getTransportBandwidth() {
        ThroughputMeter meter = this.stats;
        // The rate comes from two intervals since the previous call: the growth of the queue's
        // send duration, and the wall-clock time. The meter's startTime and sampleCount hold the
        // previous readings, so each call uses up its interval. E.g. a duration of 1200 after
        // 1000, with 500 ms of wall time, gives computeRate(200, 500).
        long currentSendTime = this.queue.getDuration();
        long timeSpent = currentSendTime - meter.startTime;
        meter.startTime = currentSendTime;
        long timePassed = System.currentTimeMillis() - meter.sampleCount;
        meter.sampleCount = System.currentTimeMillis();
        return ThroughputMeter.computeRate(timeSpent, timePassed);
    }

    @Override
    protected int getQueueSize() {
        return this.queue.getAvailable();
    }

    private final ThroughputMeter stats;

    public VideoTransport(int transportId,
                          BitrateListener listener, Executor executor) {
        super();
        this.stats = new ThroughputMeter();
        this.transportId = transportId;
        this.packetizer = new VideoFrameReassembler(this, listener, transportId);
        this.queue = new ConnectionManager(StreamType.VIDEO, this.packetizer, executor);
    }

    @Override
    protected boolean send(final int destUserId, int destRoleCode, int transportConnectionGUID, int seqNumberBegin, final boolean lastBufferOfBurst, final byte[] videoPayload, final int videoPayloadSize) {
        // The first send resets the meter so the first bandwidth interval starts here. It also
        // names the sending thread and opens the one-second byte window.
        if (first) {
            ThroughputMeter meter = this.stats;
            meter.lastValue = 0;
            meter.startTime = 0;
            meter.lastTime = System.currentTimeMillis();
            meter.sampleCount = System.currentTimeMillis();
            first = false;
            Thread.currentThread().setName("me_video_send");
            startTime = SystemClock.elapsedRealtime();
        }
        // Payload bytes add up until more than 1000 ms have passed, then the window restarts. E.g.
        // 250000 bytes over 1250 ms gives 250000 * 8000 / 1250 = 1600000 bits per second.
        bytesSent += videoPayloadSize;
        long currentTime = SystemClock.elapsedRealtime();
        long delta = currentTime - startTime;
        if (delta > 1000L) {
            String out = "bandwidth: producer rate = " + bytesSent * 8000 / delta + " BPS";
            startTime = currentTime;
            bytesSent = 0;
        }
        // The volatile field is read once, so the -1 check and the stamped value agree even if
        // onBurstId runs in between.
        int currentBurst = burstId;
        int timestamp = currentBurst == -1 ?
                TimestampClock.INSTANCE.currentTimestamp() : currentBurst;
        // All packets split from one buffer are queued together in a single sendAll call.
        queue.sendAll(packetizer.splitIntoPackets(transportId, destRoleCode, timestamp,
                lastBufferOfBurst, videoPayload, videoPayloadSize));
        return true;
    }

    /**
     * Passes the given video buffer on to the transport's receive.
     *
     * @param destUserId      destination user id
     * @param destRoleCode    destination role code
     * @param connectionGUID  connection id
     * @param serialNumber    serial number of the data unit
     * @param isLastInBurst   whether this buffer ends the burst
     * @param dataBitPipe     buffer holding the data
     * @param dataBitPipeSz   number of bytes of dataBitPipe to use
     */
    @Override
    public final void deliver(final int destUserId,final int destRoleCode,final int connectionGUID, final int serialNumber, final boolean isLastInBurst,final byte[] dataBitPipe, final int dataBitPipeSz) {
        // The offset is always 0, so the first dataBitPipeSz bytes of the array are what gets
        // received.
        final int dataArrayOffs = 0;
        receive(destUserId, destRoleCode, connectionGUID, serialNumber, isLastInBurst, dataBitPipe, dataArrayOffs, dataBitPipeSz);
    }
}
