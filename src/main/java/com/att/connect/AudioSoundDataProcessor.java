/*
 * Splits a received byte buffer into protocol messages and forwards each sound-data message to a
 * MediaSink. For each such message, its first sixteen bytes go to AudioStatisticsLib for speaking
 * status, and the inherited nextSlot picks the slot passed to the sink. Other message types are
 * skipped.
 */
package com.att.connect;

import com.att.audiostatistics.AudioStatisticsLib;
import com.att.log.Logger2;
import com.att.conference.video.protocol.Message2;
import com.att.conference.video.protocol.MessageDecoder;
import com.att.conference.video.protocol.SoundDataMsg;
import com.att.conference.protocol.types.OpCode;
import com.att.connect.media.MediaSink;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class AudioSoundDataProcessor
extends AbstractSlotTracker {
	public AudioSoundDataProcessor(final MediaSink listener) {
		AudioStatisticsLib.init();
		this.offset = 0;
		this.listener = listener;
	}

	@Override
	public final void onData(final byte[] buf, final int bufferSize) {
		// Sizes of zero or less are ignored silently; data arriving while disabled is dropped with
		// a debug log.
		if (bufferSize > 0) {
			if (!this.enabled) {
				Logger2.debug("isEngineReady=false");
				return;
			}
			// Wrapping with length bufferSize sets the limit there, so decoding never reads past
			// the valid bytes even when buf is larger.
			final ByteBuffer buffer = ByteBuffer.wrap(buf, 0, bufferSize);
			buffer.order(ByteOrder.LITTLE_ENDIAN);

			// Interruption is sampled once before the loop, not once per message.
			boolean interrupted = Thread.currentThread().isInterrupted();
			int left = bufferSize;
			while (!interrupted && left > 0 && left <= bufferSize) {
				// Recorded before decode advances the position, so it marks the start of the
				// message for the statistics copy.
				final int bufferPosition = buffer.position();
				final Message2 msg = this.decoder.decode(buffer);
				left = buffer.remaining();
				if (msg.getType() == OpCode.OP_SOUND_DATA) {

					// pass the first 16 bytes of the message to AudioStatisticsLib
					System.arraycopy(buf, bufferPosition, this.buffer, 0, 4 * 4);
					AudioStatisticsLib.getSpeakingStatus(this.buffer, this.buffer.length);

					final SoundDataMsg sound = (SoundDataMsg)msg;
					int slot = this.nextSlot(sound.userId, sound.getHeader(), sound.eob);
					this.listener.deliver(sound.userId, sound.serial,
												slot,
												slot,
												sound.eob,
												sound.payload,
												sound.payload.length);
				} else {
					new StringBuilder().append("parser1: NA").append(msg);
				}
			}
		}
	}

	// ------~ Instance fields ---------------------------------------------------------------------

	     private MessageDecoder decoder = new MessageDecoder();
	     private MediaSink listener;
}
