/*
 * Abstract message base that adds an int session id, defaulting to 0, with plain accessors;
 * nothing here encodes or decodes it.
 */
package com.att.conference.video.protocol;

import com.att.conference.protocol.types.OpCode;

public abstract class SessionMessage extends AbstractMessage {
    private int sessionId;

    public SessionMessage(OpCode opCode) {
        super(opCode);
    }

    public int getSessionId() {
        return sessionId;
    }

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }
}
