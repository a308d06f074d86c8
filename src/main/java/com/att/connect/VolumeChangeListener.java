/*
 * Callbacks for a volume control: enabled-state changes with an animate flag, and new volume
 * values with a notify flag.
 */
package com.att.connect;

public interface VolumeChangeListener {
    void onStateChanged(boolean enabled, boolean animate);

    void onVolumeChanged(float value, boolean notify);
}
