package com.att.connect;

/**
 * Callback for an audio connection action.
 */

public interface AudioActionListener
{
    /**
     * Takes no arguments; implementers carry whatever state the action needs.
     */
    public void onAudioAction();
}
