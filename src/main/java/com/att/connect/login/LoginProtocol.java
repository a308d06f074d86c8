/*
 * Builds the two outgoing login messages and checks the two replies. The implementation throws
 * LoginException whenever a reply's opcode is not the expected one.
 */
package com.att.connect.login;

import java.net.SocketException;

public interface LoginProtocol {
    byte[] buildProbeRequest();

    byte[] buildLoginRequest(int mediaType) throws SocketException;

    void checkProbeReply(byte[] read, int length) throws LoginException;

    int parsePort(byte[] read, int length) throws LoginException;
}
