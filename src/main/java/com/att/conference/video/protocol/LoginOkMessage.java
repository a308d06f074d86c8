/*
 * Builds and parses the login acceptance under OP_LOGIN_OK. The first int holds a transport type
 * in its top half; the second holds a user id packed with a two-bit role. These are followed by
 * connection name, parent server id, campus id, names, three ints and the local address. Encoding
 * always sets role 1 and decoding rejects any other role with a StreamException, so an encoded
 * user id must fit in the low 30 bits.
 */
package com.att.conference.video.protocol;

import com.att.buffer.BufferReader;
import com.att.buffer.BufferWriter;
import com.att.conference.client.core.video.protocol.errors.StreamException;
import com.att.conference.protocol.types.OpCode;
import com.att.conference.protocol.types.TransportType;

public final class LoginOkMessage extends SessionMessage {

    private TransportType tunneling;
    private boolean proxy;
    private int userId;
    private String connName;
    private int parentServerId;
    private String campusId;
    private String firstName1;
    private String firstName2;
    private String lastName1;
    private String lastName2;
    private boolean probe;
    private int displayVersion;
    private int lessonId;
    private String localAddress;

    public LoginOkMessage() {
        super(OpCode.OP_LOGIN_OK);
        tunneling = TransportType.TT_NONE;
        header = 20900;
    }

    @Override
    protected final void encodeBody(BufferWriter writtter) {
        // Shifting by 16 puts the transport value in the upper half of the int, the half that
        // decodeBody extracts with >>> 16.
        writtter.writeInt(tunneling.value << 16);
        // Setting bit 30 marks role 1, so user id 5 becomes 0x40000005.
        writtter.writeInt(userId | 1 << 30);
        writtter.writeString(connName);
        writtter.writeInt(parentServerId);
        writtter.writeString(campusId);
        writtter.writeString(firstName1);
        writtter.writeString(lastName1);
        writtter.writeString(firstName2);
        writtter.writeString(lastName2);
        writtter.writeInt(0);
        writtter.writeInt(0);
        writtter.writeInt(0);
        writtter.writeString(localAddress);
        writtter.writeInt(displayVersion);
        writtter.writeInt(lessonId);
    }

    @Override
    protected final void decodeBody(BufferReader reader) {
        tunneling = TransportType.fromValue(reader.buffer.getInt() >>> 16);

        // The top two bits hold the role, the rest the user id
        int packed = reader.buffer.getInt();
        // Example: 0x40000005 gives userId 5 and role 1, while 0x80000005 gives role 2 and is
        // rejected below.
        userId = packed & (~(3 << 30));
        // The unsigned shift keeps the role between 0 and 3 even when the top bit is set.
        int constsPart = (packed & (3 << 30)) >>> 30;

        if (constsPart != 1) {
            throw new StreamException("Invalid role");
        }

        connName = reader.readString();
        parentServerId = reader.buffer.getInt();
        campusId = reader.readString();
        firstName1 = reader.readString();
        lastName1 = reader.readString();
        firstName2 = reader.readString();
        lastName2 = reader.readString();
        lessonId = reader.buffer.getInt();
        // Two ints are read and discarded before the local address.
        reader.buffer.getInt();
        reader.buffer.getInt();
        localAddress = reader.readString();

    }

    /**
     * Renders every field, including proxy and probe, which decodeBody does not assign; proxy and
     * parent server id each appear twice under different keys.
     */
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("{ proxy: ").append(proxy);
        builder.append(", tunneling: ").append(tunneling);
        builder.append(", userId: ").append(userId);
        builder.append(", connName: '").append(connName).append('\'');
        builder.append(", isProxy: ").append(proxy);
        builder.append(", parentServerId: ").append(parentServerId);
        builder.append(", campusId: '").append(campusId).append('\'');
        builder.append(", displayVersion: ").append(displayVersion);
        builder.append(", firstName1: '").append(firstName1).append('\'');
        builder.append(", firstName2: '").append(firstName2).append('\'');
        builder.append(", lastName1: '").append(lastName1).append('\'');
        builder.append(", lastName2: '").append(lastName2).append('\'');
        builder.append(", lessonId: ").append(lessonId);
        builder.append(", probe: ").append(probe);
        builder.append(", localAddress: '").append(localAddress).append('\'');
        builder.append(", parentSrvId: ").append(parentServerId);
        builder.append(" }");
        return builder.toString();
    }
}
