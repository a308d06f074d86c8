/*
 * Parses the media connection data under OP_MEDIA_CONNECT_DATA. The body holds a preferred proxy
 * protocol, an ignored int, three fixed-size port groups for audio, video and application sharing,
 * and a trailing ASCII block with the internal and external addresses. Each group is a count from
 * 0 to 5 followed by five port slots, of which only the first count are kept. readPortCount guards
 * each count, and the size of the address block comes from the message length, which must be set
 * before decoding.
 */
package com.att.conference.video.protocol;

import com.att.buffer.BufferReader;
import com.att.buffer.BufferWriter;
import com.att.conference.client.core.video.protocol.errors.StreamException;
import com.att.conference.protocol.types.AsciiCodec;
import com.att.conference.protocol.types.OpCode;

public final class MediaConnectDataMessage extends AbstractMessage {
    /**
     * Number of port slots that every group occupies on the wire, whatever its count.
     */
    private final int MAX_MEDIA_PORTS_COUNT = 5;
    private ProxyProtocol preferredProtocol;
    private int[] audioPorts;
    private int[] videoPorts;
    private int[] applicationSharingPorts;
    private String externalAddress;

    private String internalAddress;

    public MediaConnectDataMessage() {
        super(OpCode.OP_MEDIA_CONNECT_DATA);
        preferredProtocol = ProxyProtocol.PP_NONE;
    }

    @Override
    protected final void encodeBody(BufferWriter writer) {
        throw new StreamException("Not implemented.");
    }

    @Override
    protected final void decodeBody(BufferReader reader) {
        this.preferredProtocol = ProxyProtocol.fromValue(reader.buffer.getInt());
        // This int is read only to advance to the first port group.
        reader.buffer.getInt();

        int howMuchAudioPorts = readPortCount(reader);
        this.audioPorts = new int[howMuchAudioPorts];
        // All five slots are read so the buffer lands at the next group; with a count of 2, slots
        // 0 and 1 are kept and slots 2 to 4 are read and dropped.
        for (int i = 0; i < MAX_MEDIA_PORTS_COUNT; ++i) {
            int audioPort = reader.buffer.getInt();
            if (i < howMuchAudioPorts) {
                audioPorts[i] = audioPort;
            }
        }

        int howMuchVideoPorts = readPortCount(reader);
        this.videoPorts = new int[howMuchVideoPorts];
        for (int i = 0; i < MAX_MEDIA_PORTS_COUNT; ++i) {
            int videoPort = reader.buffer.getInt();
            if (i < howMuchVideoPorts) {
                videoPorts[i] = videoPort;
            }
        }

        int howMuchApplicationSharingPorts = readPortCount(reader);
        this.applicationSharingPorts = new int[howMuchApplicationSharingPorts];
        for (int i = 0; i < MAX_MEDIA_PORTS_COUNT; ++i) {
            int applicationSharingPort = reader.buffer.getInt();
            if (i < howMuchApplicationSharingPorts) {
                applicationSharingPorts[i] = applicationSharingPort;
            }
        }

        // The rest of the message holds the internal and external addresses separated by '|'
        int addrsLength = this.length - 92;
        // 92 equals 12 bytes plus the 80 fixed body bytes read above (two ints, then three groups
        // of a count and five ports), so length must be the whole message size in bytes; a length
        // of 120 leaves 28 address bytes. A negative remainder, or one larger than the unread
        // buffer, is rejected before the array is allocated.
        if (addrsLength < 0 || addrsLength > reader.buffer.remaining()) {
            throw new StreamException("Invalid message length: " + this.length);
        }
        byte[] addrs = new byte[addrsLength];
        reader.readBytes(addrs);
        String addrsList = AsciiCodec.decodeTrimmed(addrs);
        // For the text "in|out", the first '|' splits it into internal "in" and external "out";
        // any later bars stay in the external part.
        int ind = addrsList.indexOf("|");
        // Text without any '|' is rejected.
        if (ind < 0 || ind >= addrsList.length())
            throw new StreamException("FQDNs were not packed correctly.");
        this.internalAddress = addrsList.substring(0, ind);
        this.externalAddress = addrsList.substring(ind + 1);
    }

    /**
     * Rejects counts below 0 or above 5 before any array is sized from them.
     */
    private int readPortCount(BufferReader reader) {
        int count = reader.buffer.getInt();
        if (count < 0 || count > MAX_MEDIA_PORTS_COUNT) {
            throw new StreamException("Invalid port count: " + count);
        }
        return count;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("{ MAX_MEDIA_PORTS_COUNT: ").append(MAX_MEDIA_PORTS_COUNT);
        builder.append(", preferredProtocol: ").append(preferredProtocol);
        builder.append(", audioPorts: ");
        // Before decoding, the port arrays are null and print as null rather than as empty lists.
        if (audioPorts == null) {
            builder.append("null");
        } else {
            builder.append("[");
            for (int i = 0; audioPorts != null && i < audioPorts.length; ++i) {
                builder.append((i == 0 ? "" : ", ")).append(audioPorts[i]);
            }
            builder.append("]");
        }
        builder.append(", videoPorts: ");
        if (videoPorts == null) {
            builder.append("null");
        } else {
            builder.append("[");
            for (int i = 0; videoPorts != null && i < videoPorts.length; ++i) {
                builder.append((i == 0 ? "" : ", ")).append(videoPorts[i]);
            }
            builder.append("]");
        }

        builder.append(", applicationSharingPorts: ");
        if (applicationSharingPorts == null) {
            builder.append("null");
        } else {
            builder.append("[");
            for (int i = 0; applicationSharingPorts != null && i < applicationSharingPorts.length; ++i) {
                builder.append((i == 0 ? "" : ", ")).append(applicationSharingPorts[i]);
            }
            builder.append("]");
        }

        builder.append(", externalAddress: '").append(externalAddress).append('\'');
        builder.append(", internalAddress: '").append(internalAddress).append('\'');
        builder.append(", preferedProtocol: ").append(preferredProtocol);
        builder.append(" }");
        return builder.toString();
    }
}
