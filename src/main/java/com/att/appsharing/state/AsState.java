/*
 * Capture state with enter and exit hooks and a stopped, started or paused type.
 */
package com.att.appsharing.state;

public interface AsState extends StateHandler {
    enum AsStateType {
        STOPPED,
        STARTED,
        PAUSED
    }

    void enter();

    void exit();

    AsStateType getType();
}
