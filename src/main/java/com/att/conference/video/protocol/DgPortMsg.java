/*
 * Decodes a port-assignment reply whose body is a run of 32-bit integers, read strictly in wire
 * order into flat fields and three small holder classes. decodeBody reads the connection version
 * first and then consults the length from the base class to decide whether the rest is present, so
 * a short message leaves the other fields at their prior values, zero on a new instance. Encoding
 * throws, so instances come only from decoding. toString walks the fields and delegates to the
 * nested classes' own toString for the flag word, parent info and address.
 */
package com.att.conference.video.protocol;

import com.att.buffer.BufferReader;
import com.att.buffer.BufferWriter;
import com.att.conference.client.core.video.protocol.errors.StreamException;
import com.att.conference.protocol.types.OpCode;

public final class DgPortMsg extends AbstractMessage {
    /**
     * First integer of the body; set for both the short and the full form of the message.
     */
    private int pxConnectionVersion;

    private int port;

    private int id;

    private int course;

    private int session;

    private int dlNeeded;

    /**
     * Created eagerly so decodeBody can store the raw flag word into flags.all without a null
     * check.
     */
    private AllFlags flags = new AllFlags();

    /**
     * ParentInfo
     */
    private ParentInfo auxiliaryData = new ParentInfo();

    private int sharePxPort;

    private int sessionId;

    private int section;

    private int pushServerIp;

    private int pushServerPort;

    private int pxDisplayVersion;

    /**
     * Filled from the last address and port pair in the body, separate from the address inside
     * auxiliaryData.
     */
    private Address mc = new Address();

    /**
     * Decoded from the final integer of the body; any nonzero value counts as true.
     */
    private boolean isMainServer;

    /**
     * Default constructor that sets the opcode to OP_DG_PORT.
     */
    public DgPortMsg() {
        super(OpCode.OP_DG_PORT);
    }

    @Override
    protected final void encodeBody(BufferWriter buffer) {
        // Encoding this message always throws StreamException, so it cannot be sent.
        throw new StreamException("Not Implemented");
    }

    @Override
    protected final void decodeBody(BufferReader reader) {
        // The version is read before the length check because even the short form carries it.
        this.pxConnectionVersion = reader.buffer.getInt();
        // getLength is the total message length held by the base class, compared in bytes below.
        int len = getLength();

        // a 16-byte message carries only the connection version
        if (len == 16) {
            return;
        }

        // From here on the full form is assumed: seventeen more integers follow in fixed order, so
        // inserting or reordering a read shifts every later field.
        this.port = reader.buffer.getInt();
        this.id = reader.buffer.getInt();
        this.course = reader.buffer.getInt();
        this.session = reader.buffer.getInt();
        this.dlNeeded = reader.buffer.getInt();
        // The whole flag word is kept raw in flags.all; nothing here splits it into the FlagBits
        // fields.
        this.flags.all = reader.buffer.getInt();
        // In auxiliaryData only parentId and the port of its address are read; numOfStudents and
        // mc.address there stay as they were.
        this.auxiliaryData.parentId = reader.buffer.getInt();
        this.auxiliaryData.mc.port = reader.buffer.getInt();
        this.sharePxPort = reader.buffer.getInt();
        this.sessionId = reader.buffer.getInt();
        this.section = reader.buffer.getInt();
        this.pushServerIp = reader.buffer.getInt();
        this.pushServerPort = reader.buffer.getInt();
        this.pxDisplayVersion = reader.buffer.getInt();
        // These two integers fill the top-level mc, not the auxiliaryData.mc read earlier.
        this.mc.address = reader.buffer.getInt();
        this.mc.port = reader.buffer.getInt();
        // A BufferUnderflowException from any of these reads means the body was shorter than the
        // full form.
        this.isMainServer = reader.buffer.getInt() != 0;

    }

    @Override
    public final String toString() {
        // Lists the fields in declaration order; nested holders print through their own toString,
        // giving nested braces.
        StringBuilder builder = new StringBuilder();

        builder.append("{ pxConnectionVersion: ").append(this.pxConnectionVersion);
        builder.append(", port: ").append(this.port);
        builder.append(", id: ").append(this.id);
        builder.append(", course: ").append(this.course);
        builder.append(", session: ").append(this.session);
        builder.append(", dlNeeded: ").append(this.dlNeeded);
        builder.append(", flags: ").append(this.flags);
        builder.append(", auxiliaryData: ").append(this.auxiliaryData);
        builder.append(", sharePxPort: ").append(this.sharePxPort);
        builder.append(", sessionId: ").append(this.sessionId);
        builder.append(", section: ").append(this.section);
        builder.append(", pushServerIp: ").append(this.pushServerIp);
        builder.append(", pushServerPort: ").append(this.pushServerPort);
        builder.append(", pxDisplayVersion: ").append(this.pxDisplayVersion);
        builder.append(", mc: ").append(this.mc);
        builder.append(", isMainServer: ").append(this.isMainServer);
        builder.append(", mainServer: ").append(this.isMainServer);
        builder.append(" }");

        return builder.toString();
    }

    /**
     * Define AllFlags structure
     */
    final static class AllFlags {
        /**
         * All flags value
         */
        int all;
        /**
         * Bit fields in all flags
         */
        private FlagBits bits = new FlagBits();

        /**
         * Default constructor
         */
        public AllFlags() {
        }

        /**
         * String representation of AllFlags
         *
         * @return String representation of AllFlags
         */
        @Override
        public final String toString() {
            // Prints the raw word and the bits holder side by side.
            StringBuilder builder = new StringBuilder();

            builder.append("{ all: ").append(this.all);
            builder.append(", bits: ").append(this.bits);
            builder.append(" }");

            return builder.toString();
        }
    }

    /**
     * Define bit field in AllFlags structure
     */
    final static class FlagBits {
        /**
         * Indicates allow full duplex
         */
        private boolean allowFullDuplex;
        /**
         * Indicates have push client
         */
        private boolean havePushClient;
        /**
         * Reserved for un-used flags
         */
        private int unusedFlags;


        /**
         * String representation of FlagBits
         *
         * @return String representation of FlagBits
         */
        @Override
        public final String toString() {
            StringBuilder builder = new StringBuilder();

            builder.append("{ allowFullDuplex: ").append(this.allowFullDuplex);
            builder.append(", havePushClient: ").append(this.havePushClient);
            builder.append(", unusedFlags: ").append(this.unusedFlags);
            builder.append(" }");

            return builder.toString();
        }
    }

    /**
     * Define address structure
     */
    final static class Address {
        /**
         * Both values are the raw integers read from the body; toString prints the address in
         * decimal.
         */
        int address;
        int port;

        /**
         * String representation of Address
         *
         * @return String representation of Address
         */
        @Override
        public final String toString() {
            StringBuilder builder = new StringBuilder();

            builder.append("{ address: ").append(this.address);
            builder.append(", port: ").append(this.port);
            builder.append(" }");

            return builder.toString();
        }
    }

    /**
     * Define ParentInfo structure
     */
    final static class ParentInfo {
        int parentId;
        private int numOfStudents;
        /**
         * Created eagerly so decodeBody can assign mc.port without a null check.
         */
        Address mc = new Address();

        /**
         * Default constructor
         */
        public ParentInfo() {
        }

        /**
         * String representation of ParentInfo
         *
         * @return String representation of ParentInfo
         */
        @Override
        public final String toString() {
            StringBuilder builder = new StringBuilder();

            builder.append("{ parentId: ").append(this.parentId);
            builder.append(", numOfStudents: ").append(this.numOfStudents);
            builder.append(", mc: ").append(this.mc);
            builder.append(" }");

            return builder.toString();
        }
    }
}
