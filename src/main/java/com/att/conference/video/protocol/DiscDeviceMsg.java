package com.att.conference.video.protocol;

import com.att.buffer.BufferReader;
import com.att.buffer.BufferWriter;
import com.att.conference.protocol.types.OpCode;

/**
 * The DiscDeviceMsg names a user's device to disconnect and the reason.
 */
public final class DiscDeviceMsg extends AbstractVideoMessage {
    private int icsUserId;
    /**
     * The type of device to disconnect
     */
    private DeviceType deviceType = DeviceType.Undefined;
    /**
     * The reason for the disconnection
     */
    private DiscReason reason = DiscReason.NoReason;

    /**
     * Default constructor that sets the opcode to OP_DISC_DEVICE.
     */
    public DiscDeviceMsg() {
        super(OpCode.OP_DISC_DEVICE);
    }

    @Override
    protected final void encodeBody(BufferWriter buffer) {
        // Three ints: user id, device code, reason code; decodeBody reads them in the same order.
        buffer.writeInt(this.icsUserId);
        buffer.writeInt(this.deviceType.code);
        buffer.writeInt(this.reason.code);
    }

    @Override
    protected final void decodeBody(BufferReader reader) {
        this.icsUserId = reader.buffer.getInt();
        // fromCode indexes values(), so a code outside either enum's range throws
        // ArrayIndexOutOfBoundsException.
        this.deviceType = DeviceType.fromCode(reader.buffer.getInt());
        this.reason = DiscReason.fromCode(reader.buffer.getInt());
    }

    @Override
    public final int getSessionId() {
        // Always 0; setSessionId ignores its argument, so the session id cannot be changed.
        return 0;
    }

    @Override
    public final void setSessionId(int sessionId) {
    }

    /**
     * Returns a description of this message.
     *
     * @return returns a string containing a description of this message.
     */
    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();

        builder.append("{ icsUserId: ").append(this.icsUserId);
        builder.append(", deviceType: '").append(this.deviceType).append('\'');
        builder.append(", reason: '").append(this.reason).append('\'');
        builder.append(", matchingId: 0");
        builder.append(" }");

        return builder.toString();
    }

    /**
     * Enum for the type of device
     */
    public enum DeviceType {
        Undefined(0), Pc(1), Phone(2);

        int code;

        /**
         * Creates this instance and remembers the associated value for the device.
         *
         * @param code the code to associate with the device
         */
        DeviceType(int code) {
            this.code = code;
        }

        /**
         * Returns the device object for the given code.
         *
         * @param code the code for which to get the device object
         * @return returns the device object for the given code
         */
        public static DeviceType fromCode(int code) {
            // This works only while each code equals the constant's declaration index, as 0, 1 and
            // 2 do here. A constant added with a gapped code decodes wrongly.
            return values()[code];
        }
    }

    /**
     * Enum for the reason to disconnect a client
     */
    public enum DiscReason {
        NoReason(0), AudioModeChanged(1), PcDisconnected(2), PhoneDisconnected(3);

        int code;

        /**
         * Creates this instance and remember the associated code for this reason
         *
         * @param code the code to associate with the reason
         */
        DiscReason(int code) {
            this.code = code;
        }

        /**
         * Returns the disconnect reason for the given code.
         *
         * @param code the code for which to disconnect
         * @return returns the disconnect reason
         */
        public static DiscReason fromCode(int code) {
            // Same rule: codes 0–3 match declaration order, and any other int throws
            // ArrayIndexOutOfBoundsException.
            return values()[code];
        }
    }
}
