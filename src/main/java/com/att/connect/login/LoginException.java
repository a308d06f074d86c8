/*
 * Checked exception that LoginProtocolImpl throws when a decoded server reply has an unexpected
 * opcode.
 */
package com.att.connect.login;

public final class LoginException extends Exception {
    public LoginException(String detailMessage) {
        super(detailMessage);
    }
}
