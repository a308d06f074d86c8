/*
 * Wraps a VideoTransport so one object serves as both media sink and burst listener. Both roles
 * are forwarded to the transport. It also exposes flush, which stops the send queue, and setMuted.
 */
package com.att.connect.media;

import java.util.concurrent.Executor;

public final class VideoSenderHolder implements MediaSink, BurstListener {

	public final VideoTransport video;

	/**
	 * client becomes the transport id that the packetizer uses when splitting outgoing frames.
	 */
	public VideoSenderHolder(final int client, final BitrateListener bitrateListener, final Executor executor) {
		this.video = new VideoTransport(client, bitrateListener, executor);
	}

	@Override
	public final void deliver(int destUserId, int destRoleCode, int transportConnectionGUID, int dataStreamBurstID, boolean endOfBurst, byte[] dataBuffer, int dataLen) {
		this.video.deliver(destUserId, destRoleCode, transportConnectionGUID, dataStreamBurstID, endOfBurst, dataBuffer, dataLen);
	}

	@Override
	public final void onBurstId(int dataStreamBurstID) {
		this.video.onBurstId(dataStreamBurstID);
	}

	public final void flush() {
		this.video.queue.stop();
	}

	public final void setMuted(boolean enabled) {
		// The flag goes unchanged to the packetizer's connected field.
		this.video.packetizer.connected = enabled;
	}
}
