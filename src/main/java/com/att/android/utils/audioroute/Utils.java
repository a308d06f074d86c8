/*
 * Turns Bluetooth device objects and the integer codes for SCO audio, headset connection, headset
 * audio and adapter state into readable names for log lines. Each converter is a switch over the
 * platform constants. Headset connection and adapter connection states share one profile-state
 * table, and every switch sends unlisted codes to a common formatter, so no input makes a
 * converter throw.
 */
package com.att.android.utils.audioroute;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.media.AudioManager;

/**
 * Debug text for the Bluetooth and SCO states logged by AudioRouteManager. Unknown values are
 * shown as "UNKNOWN (value)".
 */
final class Utils
{
    /**
     * Only static helpers live here, so the private constructor keeps anyone from creating an
     * instance.
     */
    private Utils()
    {
    }

    static String bluetoothDeviceToString(BluetoothDevice device)
    {
        // A null device gives the literal text "null" instead of failing on getName.
        if (device == null)
        {
            return "null";
        }
        String name;
        try
        {
            name = device.getName();
        }
        catch (SecurityException ex)
        {
            // BLUETOOTH_CONNECT is not granted: the address alone is shown.
            name = null;
        }
        // String concatenation prints a null name as "null", so without the permission the line
        // reads "BluetoothDevice [name = null, address = …]".
        return "BluetoothDevice [name = " + name + ", address = " + device.getAddress() + "]";
    }

    static String scoAudioStateToString(int state)
    {
        switch (state)
        {
            case AudioManager.SCO_AUDIO_STATE_DISCONNECTED:
                return "SCO_AUDIO_STATE_DISCONNECTED";
            case AudioManager.SCO_AUDIO_STATE_CONNECTED:
                return "SCO_AUDIO_STATE_CONNECTED";
            case AudioManager.SCO_AUDIO_STATE_CONNECTING:
                return "SCO_AUDIO_STATE_CONNECTING";
            case AudioManager.SCO_AUDIO_STATE_ERROR:
                return "SCO_AUDIO_STATE_ERROR";
            default:
                return unknown(state);
        }
    }

    static String bluetoothHeadsetStateToString(int state)
    {
        // Headset connection states use the BluetoothProfile STATE_* values, so they are handled
        // by the shared profile table.
        return profileStateToString(state);
    }

    static String bluetoothHeadsetAudioStateToString(int state)
    {
        switch (state)
        {
            // Headset audio states are a separate set of constants from the connection states, so
            // they need their own switch.
            case BluetoothHeadset.STATE_AUDIO_DISCONNECTED:
                return "STATE_AUDIO_DISCONNECTED";
            case BluetoothHeadset.STATE_AUDIO_CONNECTING:
                return "STATE_AUDIO_CONNECTING";
            case BluetoothHeadset.STATE_AUDIO_CONNECTED:
                return "STATE_AUDIO_CONNECTED";
            default:
                return unknown(state);
        }
    }

    static String bluetoothAdapterConnectStateToString(int state)
    {
        // Adapter connection states are read against the same BluetoothProfile values as headset
        // connection states.
        return profileStateToString(state);
    }

    static String bluetoothAdapterStateToString(int state)
    {
        switch (state)
        {
            case BluetoothAdapter.STATE_OFF:
                return "STATE_OFF";
            case BluetoothAdapter.STATE_TURNING_ON:
                return "STATE_TURNING_ON";
            case BluetoothAdapter.STATE_ON:
                return "STATE_ON";
            case BluetoothAdapter.STATE_TURNING_OFF:
                return "STATE_TURNING_OFF";
            default:
                return unknown(state);
        }
    }

    private static String profileStateToString(int state)
    {
        switch (state)
        {
            case BluetoothProfile.STATE_DISCONNECTED:
                return "STATE_DISCONNECTED";
            case BluetoothProfile.STATE_CONNECTING:
                return "STATE_CONNECTING";
            case BluetoothProfile.STATE_CONNECTED:
                return "STATE_CONNECTED";
            case BluetoothProfile.STATE_DISCONNECTING:
                return "STATE_DISCONNECTING";
            default:
                return unknown(state);
        }
    }

    private static String unknown(int state)
    {
        // Every switch default ends here, so an unlisted code such as 7 still yields a usable log
        // entry.
        return "UNKNOWN (" + state + ")";
    }
}
