/*
 * Encodes and decodes one typed event parameter under the OP_PARAMS opcode: an int field code, an
 * int value-type code, then either an int or a string depending on the value type. The two nested
 * enums map between those wire codes and constants. encodeBody and decodeBody keep the same order,
 * so a field that is written reads back unchanged. A freshly built instance is an unknown field
 * holding the int -1.
 */
package com.att.conference.video.protocol;

import com.att.buffer.BufferReader;
import com.att.buffer.BufferWriter;
import com.att.conference.protocol.types.OpCode;

public final class EventField extends AbstractMessage {

    public enum FieldType {
        FLD_UNKNOWN(-1), FLD_EVENT_TYPE(1), FLD_ALLOW_RECORDING(2), FLD_VIDEO_MODE(3), FLD_PHONE_PARTICIPATION(4), FLD_REQUIRES_REGISTRATION(
                5), FLD_MAX_VIDEO_PARTICIPANTS(6), FLD_ALLOW_SPEAKING_ORDER(7), FLD_MAX_NUM_PARTICIPANTS_INEVENT(8), FLD_EVENT_NAME(9), FLD_EVENT_EXT_ID(
                10), FLD_FTP_WARNING_SIZE(11), FLD_FTP_LIMIT_SIZE(12), FLD_FTP_SERVER_DISTRIBUTION_LIMIT(13), FLD_FTP_SERVER_TOTAL_LIMIT(14), FLD_SECURITY_MODE(
                15), FLD_EVENT_AUDIO(16), FLD_CALL_BACK_MODE(17), FLD_ALLOW_INVITE(18), FLD_RESERVATIONLESS(19), FLD_EVENT_CODE(20), FLD_CLOSED_EVENT(21), FLD_LINK_USER(
                22), FLD_MALICIOUS_FILES(23), FLD_RECORD_AS_ON_SERVER_FORMAT(24), FLD_ENABLE_SWITCH_TO_PHONE(25), FLD_INBOUND_AUDIO_QUALITY(26), FLD_OUTBOUND_AUDIO_QUALITY(
                        27);
        FieldType(int code) {
            this.code = code;
        }

        int code;

        /**
         * Linear scan over the constants; a code with no match returns null rather than
         * FLD_UNKNOWN, so callers must handle null.
         */
        public static FieldType fromCode(int code) {
            for (FieldType field : values()) {
                if (field.code == code) {
                    return field;
                }
            }
            return null;
        }
    }

    public enum ValueType {
        VAL_TYPE_INT(1), VAL_TYPE_STRING(2);

        ValueType(int code) {
            this.code = code;
        }

        int code;

        /**
         * Same lookup as FieldType.fromCode: code 1 maps to int, code 2 to string, and any other
         * code yields null.
         */
        public static ValueType fromCode(int code) {
            for (ValueType field : values()) {
                if (field.code == code) {
                    return field;
                }
            }
            return null;
        }
    }

    private FieldType fieldType;
    private ValueType valueType;
    private String stringValue;
    private int intValue;

    public EventField() {
        super(OpCode.OP_PARAMS);
        this.fieldType = FieldType.FLD_UNKNOWN;
        this.valueType = ValueType.VAL_TYPE_INT;
        this.stringValue = "";
        this.intValue = -1;
    }

    @Override
    protected final void encodeBody(BufferWriter writer) {
        writer.writeInt(this.fieldType.code);
        writer.writeInt(this.valueType.code);
        // Only the int type writes an int; every other value type writes the string, so set the
        // value type before encoding.
        if (this.valueType == ValueType.VAL_TYPE_INT) {
            writer.writeInt(this.intValue);
        } else {
            writer.writeString(this.stringValue);
        }
    }

    @Override
    protected final void decodeBody(BufferReader reader) {
        this.fieldType = FieldType.fromCode(reader.buffer.getInt());
        this.valueType = ValueType.fromCode(reader.buffer.getInt());
        // An unrecognised value-type code leaves valueType null, which falls to the else branch
        // and reads a string.
        if (this.valueType == ValueType.VAL_TYPE_INT) {
            this.intValue = reader.buffer.getInt();
        } else {
            this.stringValue = reader.readString();
        }
    }

    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("{ fieldType: '").append(fieldType).append('\'');
        // Prints only the value that matches the value type; the int is shown for anything that is
        // not the string type, including null.
        if (valueType == ValueType.VAL_TYPE_STRING) {
            builder.append(", stringVal: '").append(stringValue).append('\'');
        } else {
            builder.append(", intVal: ").append(intValue);
        }
        builder.append(" }");
        return builder.toString();
    }
}
