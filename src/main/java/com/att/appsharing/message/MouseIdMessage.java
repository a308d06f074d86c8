/*
 * Message of type code 5 announcing a mouse id, which the only constructor always sets to 0.
 */
package com.att.appsharing.message;

public final class MouseIdMessage implements Message2 {
    public final int mouseId;

    MouseIdMessage() {
        this.mouseId = 0;
    }

    @Override
    public final int getType() {
        return 5;
    }

    @Override
    public final String toString() {
        return "MouseIDMsg [mMouseID=" + mouseId + "]";
    }
}
