package com.att.android.utils.deviceconfig.extensions;

import android.content.Context;

import com.att.android.utils.deviceconfig.configs.DeviceConfig;

/**
 * This class provides possibility to implement some additional actions (e.g. HW AEC turn on/off,
 * checking of some available configuration, etc.)
 */
public abstract class ExtendedDeviceConfig extends DeviceConfig {

    /**
     * This method will be called for detecting/setting device specific features.
     * Examples might be turning on/off HW AEC, checking some specific configuration, etc.)
     */
    public abstract void detectDevice(Context context);
}
