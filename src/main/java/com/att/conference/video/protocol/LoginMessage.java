/*
 * Builds and parses the login request under OP_LOGIN. The login type chosen at construction fixes
 * the name prefix and whether isProxy holds. markResumed switches encoding to a short resume
 * layout, while the full layout sends identity strings, a 16-byte token, media type, flags and
 * lesson id. decodeBody additionally reads status attributes through UserStatusMessage and, for
 * some login types, a 64-bit session id.
 */
package com.att.conference.video.protocol;

import com.att.buffer.BufferReader;
import com.att.buffer.BufferWriter;
import com.att.conference.protocol.types.LoginType;
import com.att.conference.protocol.types.OpCode;
import com.att.conference.protocol.types.TransportType;
import java.util.Arrays;

public class LoginMessage extends AbstractVideoMessage {
    /**
     * True when assertions are disabled for this class at load time.
     */
    public static final boolean assertionsOff = !LoginMessage.class.desiredAssertionStatus();
    public String prefix;
    private LoginType loginType;
    private int port;
    private TransportType tunnelingType;
    private UserStatusMessage extraData;
    public String username;
    public int userId;
    public String firstName1;
    public String firstName2;
    public String lastName1;
    public String lastName2;
    public String campusId;
    public byte[] token;
    public LoginMessageType mediaType;
    public int lessonId;
    public int displayVersion;
    public int clientFlags;
    private long sessionId2;
    private int clientMode;
    private boolean resumeSession;

    public LoginMessage() {
        // The public constructor always uses the standard client login, which takes the default
        // switch branch, so prefix starts empty and isProxy is false.
        this(LoginType.LET_STANDARD_CLIENT_LOGIN);
    }

    private LoginMessage(LoginType loginType) {
        super(OpCode.OP_LOGIN);
        this.loginType = loginType;
        // Each proxy login type gets its own prefix; any other type gets an empty one.
        switch (this.loginType) {
            case LET_PROXY_ICS_LOGIN:
                prefix = "Px ";
                break;
            case LET_PROXY_ITS_LOGIN:
                prefix = "ITS ";
                break;
            case LET_PROXY_ITCS_LOGIN:
                prefix = "ITCS";
                break;
            case LET_PROXY_IWS_LOGIN:
                prefix = "IWS";
                break;
            case LET_PROXY_SIG_LOGIN:
                prefix = "SIG";
                break;
            case LET_PROXY_MR_LOGIN:
                prefix = "MR";
                break;
            default:
                prefix = "";
        }
        this.clientMode = 1;
        this.mediaType = LoginMessageType.LMT_DATA;
        this.port = 50200;
        this.tunnelingType = TransportType.TT_NONE;
        this.username = "";
        this.header = 20900;
        this.firstName1 = "";
        this.firstName2 = "";
        this.lastName1 = "";
        this.campusId = "";
        this.lastName2 = "";
        this.lessonId = 123456;
        // The default token is 16 bytes with every byte set to the same fixed value.
        this.token = new byte[16];
        Arrays.fill(token, (byte) -43);
        this.extraData = new UserStatusMessage();
        this.extraData.firstFlag = false;
        this.extraData.firstText = "";
        this.clientFlags = 0;
    }

    /**
     * Call before encoding: it selects the resume branch in encodeBody and zeroes the header, and
     * nothing resets it.
     */
    public final void markResumed() {
        this.resumeSession = true;
        this.header = 0;
    }

    @Override
    protected final void encodeBody(BufferWriter writer) {
        int tunnelingType = this.tunnelingType.value;
        // Both branches start with these four fixed bytes.
        writer.writeBytes(new byte[] {
                (byte) 0x82, 0x6C, 0x03, 0x00
        });
        if (this.resumeSession) {
            // The resume layout sends fixed constants, the port, user id and username, the port
            // again and a closing zero, and omits the name, token and flag fields.
            writer.writeInt(0x5850);
            writer.writeInt(0x535349);
            writer.writeInt(0x12345678);
            writer.writeInt(this.port);
            writer.writeInt(this.userId);
            writer.writeString(this.username);
            writer.writeInt(this.port);
            writer.writeInt(0);
        } else {
            // Non-proxy logins send 0 instead of the client mode.
            writer.writeInt(this.isProxy() ? this.clientMode : 0);
            String prefix = this.prefix;
            // A proxy login sends its prefix, a space and the user id, so prefix MR with user 42
            // becomes "MR 42"; other logins send the prefix alone.
            writer.writeString(this.isProxy() ? prefix + " " + this.userId : prefix);
            writer.writeInt(this.userId);

            writer.writeString(this.username);
            writer.writeString(this.firstName1);
            writer.writeString(this.lastName1);
            writer.writeString(this.firstName2);
            writer.writeString(this.campusId);
            writer.writeInt(this.displayVersion);
            writer.writeInt(0);
            writer.writeInt(0);
            writer.writeString(this.lastName2);
            // The token is written raw with no length prefix, so it must be exactly 16 bytes to
            // match the fixed 16 that decodeBody reads.
            writer.writeBytes(this.token);
            writer.writeInt(this.mediaType.value);
            writer.writeInt(this.clientFlags);
            writer.writeBytes(new byte[] {
                    0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
            });
            writer.writeInt(90510);
            writer.writeInt(this.lessonId);
        }
    }

    @Override
    protected final void decodeBody(BufferReader reader) {
        // The transport type sits in the top 16 bits of the first int, so an int of 0x00020000
        // yields fromValue(2).
        this.tunnelingType = TransportType.fromValue(reader.buffer.getInt() >>> 16);
        this.clientMode = reader.buffer.getInt();
        // The prefix string is read only to move past it and is then discarded.
        reader.readString();
        this.userId = reader.buffer.getInt();

        this.username = reader.readString();
        this.firstName1 = reader.readString();
        this.lastName1 = reader.readString();
        this.firstName2 = reader.readString();
        this.campusId = reader.readString();
        this.displayVersion = reader.buffer.getInt();
        // These two ints are skipped, at the position of the two zeros that encodeBody writes
        // after displayVersion.
        reader.buffer.getInt();
        reader.buffer.getInt();
        this.lastName2 = reader.readString();
        this.token = new byte[16];
        reader.readBytes(this.token);
        this.mediaType = LoginMessageType.fromValue(reader.buffer.getInt());
        this.clientFlags = reader.buffer.getInt();

        extraData.readAttributes(reader);

        // Only the LET_WEB, LET_WGW and LET_MOBILE client login types read an extra 8-byte session
        // id before the port.
        if (loginType == LoginType.LET_WEB_CLIENT_LOGIN || loginType == LoginType.LET_WGW_CLIENT_LOGIN
            || loginType == LoginType.LET_MOBILE_CLIENT_LOGIN) {
            sessionId2 = reader.buffer.getLong();
        }
        this.port = reader.buffer.getInt();
        this.lessonId = reader.buffer.getInt();
    }

    /**
     * True exactly for the six LET_PROXY types, which are also the ones that get a non-empty
     * prefix in the constructor.
     */
    public final boolean isProxy() {
        return loginType == LoginType.LET_PROXY_ICS_LOGIN || loginType == LoginType.LET_PROXY_ITS_LOGIN || loginType == LoginType.LET_PROXY_ITCS_LOGIN
            || loginType == LoginType.LET_PROXY_IWS_LOGIN || loginType == LoginType.LET_PROXY_SIG_LOGIN || loginType == LoginType.LET_PROXY_MR_LOGIN;
    }

}
