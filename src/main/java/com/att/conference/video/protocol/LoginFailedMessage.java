/*
 * Login rejection under OP_LOGIN_FAILED whose reason travels in the header value as a
 * LoginErrorCode, defaulting to UNKNOWN; the body is empty in both directions.
 */
package com.att.conference.video.protocol;

import com.att.buffer.BufferReader;
import com.att.buffer.BufferWriter;
import com.att.conference.protocol.types.OpCode;

public final class LoginFailedMessage extends SessionMessage {

    public LoginFailedMessage() {
        super(OpCode.OP_LOGIN_FAILED);
        this.header = LoginErrorCode.UNKNOWN.value;
    }

    @Override
    protected final void encodeBody(BufferWriter writer) {
    }

    @Override
    protected final void decodeBody(BufferReader reader) {
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        // The reason is recovered by mapping the raw header back through LoginErrorCode.fromValue,
        // and the inherited session id is shown as matchingId.
        builder.append("{ reason: '").append(LoginErrorCode.fromValue(header)).append('\'');
        builder.append(", matchingId: " + getSessionId());
        builder.append(" }");
        return builder.toString();
    }
}
