package com.att.android.utils.audioroute;

/**
 * Told of Bluetooth headset state changes; the states are the BluetoothHeadsetState constants.
 */
public interface IBluetoothHeadsetStateListener
{
    void onBluetoothStateChanged(int previousState, int newState);
}
