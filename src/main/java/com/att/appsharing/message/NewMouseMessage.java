/*
 * Message of type code 3 carrying a new cursor's MouseData; its toString includes the data's own
 * description.
 */
package com.att.appsharing.message;

import com.att.appsharing.control.MouseData;

public final class NewMouseMessage implements Message2 {
    public final MouseData mouseData;

    NewMouseMessage(MouseData mouseData) {
        this.mouseData = mouseData;
    }

    @Override
    public final int getType() {
        return 3;
    }

    @Override
    public final String toString() {
        return "NewMouseMsg [mouseData=" + mouseData + "]";
    }
}
