/*
 * Message of type code 4 carrying a new cursor position as two short coordinates, x then y.
 */
package com.att.appsharing.message;

public final class UpdateMouseMessage implements Message2 {
    public final short x;
    public final short y;

    UpdateMouseMessage(short x, short y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public final int getType() {
        return 4;
    }

    @Override
    public final String toString() {
        return "UpdateMouseMsg [mX=" + x + ", mY=" + y + "]";
    }
}
