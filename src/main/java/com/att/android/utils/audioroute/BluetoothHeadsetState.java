/*
 * Integer constants for Bluetooth headset connection states, with a lookup that turns a state
 * value into its name.
 */
package com.att.android.utils.audioroute;

public class BluetoothHeadsetState
{
	public static final int UNDEFINED = -1;
	public static final int CONNECTING = 1;
	public static final int CONNECTED = 2;
	public static final int DISCONNECTED = 3;

	private BluetoothHeadsetState()
	{
	}

	/**
	 * -1 maps to "UNDEFINED". Any other unlisted value, such as 0, maps to "UNKNOWN".
	 */
	public static String getName(int state)
	{
		String name = "";
		switch (state)
		{
		case UNDEFINED:
			name = "UNDEFINED";
			break;

		case CONNECTING:
			name = "CONNECTING";
			break;

		case CONNECTED:
			name = "CONNECTED";
			break;

		case DISCONNECTED:
			name = "DISCONNECTED";
			break;
		default:
			name = "UNKNOWN";
			break;
		}

		return name;
	}
}
