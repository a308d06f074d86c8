/*
 * Abstract Message2 subtype that only forwards its opcode to the Message2 constructor.
 */
package com.att.conference.video.protocol;

import com.att.conference.protocol.types.OpCode;

public abstract class AbstractMessage2 extends Message2 {

    protected AbstractMessage2(OpCode opCode) {
        super(opCode);
    }

}
