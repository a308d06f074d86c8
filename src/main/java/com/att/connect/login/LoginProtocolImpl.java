/*
 * Encodes login messages from one LoginInfo and decodes the server's replies to them. The probe
 * and the full login both carry vaccId and eventId; the login adds the names, a local IP address,
 * a hashed password token, a media type and flags. Each reply is decoded little-endian from the
 * first bytesRead bytes. Any opcode other than the expected one becomes a LoginException. The
 * LoginInfo is the only state, so the methods keep no order between calls.
 */
package com.att.connect.login;

import com.att.log.Logger2;
import com.att.conference.video.protocol.LoginMessage;
import com.att.conference.video.protocol.LoginMessageType;
import com.att.conference.video.protocol.Message2;
import com.att.conference.video.protocol.MessageDecoder;
import com.att.conference.protocol.types.OpCode;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Enumeration;

public final class LoginProtocolImpl implements LoginProtocol {

    /**
     * Source of every value written into outgoing messages. It is never replaced after
     * construction.
     */
    private final LoginInfo loginInfo;

    public LoginProtocolImpl(LoginInfo loginInfo) {
        this.loginInfo = loginInfo;
    }

    @Override
    public byte[] buildProbeRequest() {
        final LoginMessage login = new LoginMessage();
        login.username = loginInfo.vaccId;
        login.userId = loginInfo.eventId;
        login.markResumed();
        return login.toBytes();
    }

    @Override
    public byte[] buildLoginRequest(int mediaType) throws SocketException {
        final LoginMessage login = new LoginMessage();
        final String proxyLogin = loginInfo.userName;

        // userName goes into the prefix only when the new message does not report itself as a
        // proxy.
        if (!login.isProxy()) {
            login.prefix = proxyLogin;
        }
        login.username = loginInfo.vaccId;
        login.userId = loginInfo.eventId;
        // Some values fill two fields each: firstName fills both first-name fields, lastName fills
        // lastName1 and campusId, and eventId fills userId and displayVersion.
        login.firstName1 = loginInfo.firstName;
        login.lastName1 = loginInfo.lastName;
        login.firstName2 = loginInfo.firstName;
        login.campusId = loginInfo.lastName;
        login.displayVersion = loginInfo.eventId;

        // Uses the first non-loopback local address that is found
        for (final Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces(); networkInterfaces.hasMoreElements(); ) {
            final NetworkInterface networkInterface = networkInterfaces.nextElement();
            for (final Enumeration<InetAddress> inetAddresses = networkInterface.getInetAddresses(); inetAddresses.hasMoreElements(); ) {
                final InetAddress currentAddress = inetAddresses.nextElement();
                // Only loopback addresses are skipped, so an IPv6 address can be chosen. The
                // method returns inside the loop, so no later interface is examined.
                if (!currentAddress.isLoopbackAddress()) {
                    login.lastName2 = currentAddress.getHostAddress();

                    // The password is joined to the event id written in decimal. For example,
                    // password "abc" with event 42 gives "abc42", which CredentialHasher turns
                    // into 16 bytes.
                    String passwordHashInput = loginInfo.password + loginInfo.eventId;

                    byte[] hashBytes = CredentialHasher.hash(passwordHashInput);
                    // This check of the 16-byte length runs only when assertions are enabled.
                    assert hashBytes != null && hashBytes.length == 16;
                    login.token = hashBytes;

                    login.mediaType = LoginMessageType.fromValue(mediaType);
                    login.clientFlags = loginInfo.userId;
                    login.lessonId = 0;

                    return login.toBytes();
                }
            }
        }

        // Reached when every interface has only loopback addresses, or when there are none.
        throw new SocketException("could not find local IP");
    }

    @Override
    public void checkProbeReply(byte[] buffer, int bytesRead) throws LoginException {
        // Only the first bytesRead bytes are decoded; anything after them in the buffer is
        // ignored.
        final ByteBuffer byteBuffer = ByteBuffer.wrap(buffer, 0, bytesRead).order(ByteOrder.LITTLE_ENDIAN);
        final Message2 message = new MessageDecoder().decode(byteBuffer);
        new StringBuilder().append("message: ").append(message);
        final OpCode opcode = message.getType();
        // Only OP_SESSION_SECURITY passes. OP_LOGIN_FAILED also logs a warning, then throws the
        // same exception as any other opcode.
        if (opcode != OpCode.OP_SESSION_SECURITY) {
            if (opcode == OpCode.OP_LOGIN_FAILED) {
                Logger2.warn("login failed: " + opcode);
            }
            throw new LoginException("bad opcode during probe: " + opcode);
        }
    }


    /**
     * Returns the decoded message's header value as the port, but only when the opcode is
     * OP_DG_PORT; any other opcode throws LoginException.
     */
    @Override
    public int parsePort(byte[] buffer, int bytesRead) throws LoginException {
        final ByteBuffer byteBuffer = ByteBuffer.wrap(buffer, 0, bytesRead).order(ByteOrder.LITTLE_ENDIAN);
        final Message2 message = new MessageDecoder().decode(byteBuffer);
        new StringBuilder().append("message: ").append(message);
        final OpCode opcode = message.getType();
        if (opcode != OpCode.OP_DG_PORT) {
            throw new LoginException("bad op code during login: " + opcode);
        }
        return message.getHeader();
    }

    @Override
    public String toString() {
        return loginInfo.toString();
    }
}
