package com.att.android.utils.deviceconfig.extensions;

import android.content.Context;

/**
 * This class represents the G727 device.
 */
public class G727Device extends ExtendedDeviceConfig {

    /**
     * No device-specific detection is done for this device.
     */
    @Override
    public void detectDevice(Context context)
    {
    }

    /**
     * Enable/disable AEC based on the stream type
     */
    @Override
    public boolean enableAECWhenAudioOnlySpeackerOffOn() {
        // Always true, so AEC stays enabled whatever the stream type.
        return true;
    }

    public void setEchoCancelerEnabled(boolean enable)
    {
    }

}
