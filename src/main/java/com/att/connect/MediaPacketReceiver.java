package com.att.connect;

import com.att.log.Logger2;
import com.att.connect.media.MediaSink;
import com.att.conference.video.protocol.SoundDataMsg;
import com.att.bandwidth.Packet;

/**
 * Media Packet Receiver parses the received media packets and passes their payload to the Media Sink.
 */

public final class MediaPacketReceiver extends AbstractSlotTracker {

    private MediaSink sink;

    public MediaPacketReceiver(final MediaSink sink) {
        this.sink = sink;
    }

	// reads a little-endian 32-bit value
	private static int readIntLE(byte [] data, int offset) {
		int value = 0;
		
		// Masking with 0xff stops sign extension; bytes 01 02 03 04 give 0x04030201.
		value |= (data[offset+0] & 0xff) << 0;
		value |= (data[offset+1] & 0xff) << 8;
		value |= (data[offset+2] & 0xff) << 16;
		value |= (data[offset+3] & 0xff) << 24;
		
		return value;
	}

	@Override
	public final void onData(byte[] data, int bytes) {
		if (bytes > 0) {
			// While disabled, the whole buffer is dropped.
			if (!enabled) {
				Logger2.d("isEngineReady=false");
				return;
			}

			byte payloadType;
			final int flagIdToken = 0x001F;
			final int flagXBit = 0x0020;

			int srcid, seqnum;
			boolean isStop;
			int idx = 0;
			// Parsing never reads past bytes or the end of the array.
			final int limit = Math.min(bytes, data.length);
			while (idx < limit) {
				// The low 5 bits of the first byte select the packet type.
				payloadType = (byte) (data[idx] & flagIdToken);

				if (payloadType == 2) {
					// Type 2 needs a full 16-byte header; a shorter remainder ends parsing.
					if (limit - idx < 16) {
						break;
					}
					final int datalen = readIntLE(data, idx + 4) & 0xFFFF;
					final int ibit = (data[idx] & flagXBit) >>> 5;
					isStop = ibit != 0;
					// The sequence number is the low 22 bits of the little-endian word at offset
					// 12.
					seqnum = readIntLE(data, idx + 12) & 0x3fffff;
					int fb = readIntLE(data, idx);
					fb &= ~0xfff;
					int bb = readIntLE(data, idx + 4);
					bb = (bb & 0x7f0000) << 4;
					// Source id: bits 12-31 of the first word become bits 0-19, and bits 16-22 of
					// the second become bits 20-26.
					srcid = (fb >>> 12) | bb;
					
					final int payloadLength = datalen - 16; // a 16-byte header precedes the payload
					final int paylen = datalen % 4;

					// packets are padded to a multiple of 4 bytes
					final int delta = paylen > 0 ? 4 - paylen : 0;

					// This also guarantees datalen is at least 16, so idx always advances.
					if (payloadLength < 0 || payloadLength > limit - idx - 16) {
						break;
					}
					
					int slot = nextSlot(srcid, seqnum, isStop);
					// Each payload gets its own array.
					byte[] buffer = new byte[payloadLength];
					System.arraycopy(data, idx + 16, buffer, 0, payloadLength);

					sink.deliver(srcid, seqnum, slot, slot, isStop, buffer, payloadLength);

					// E.g. datalen 21 gives delta 3, so idx advances 24 bytes.
					idx += datalen + delta;

				} else {
					if (limit - idx < 5) {
						break;
					}
					// Other packets give their length in 4-byte words, e.g. 3 means 12 bytes.
					// Zero gives 0 and stops parsing.
					final int datalen = (data[idx + 4] & 0xFF) << 2;
					if (datalen <= 0) {
						break;
					}
					idx += datalen;
				}

			}
		}

	}

	public static final class EngineReceiverSource extends SoundDataMsg implements Packet
	{
		/**
		 * The send timestamp set with setHeader; the send queue measures its span from it.
		 */
		@Override
		public final int getSize()
		{ return super.getHeader();}
		
		@Override
		public final byte[] getHeader2()
		{ return payload;}
		
		@Override
		public final byte[] getPayload()
		{ return super.toBytes();}
		
	}

}
