/*
 * Package-private callbacks for Bluetooth headset connect and disconnect events, and for SCO audio
 * and headset connection state changes, each with the previous state.
 */
package com.att.android.utils.audioroute;

import android.bluetooth.BluetoothDevice;

interface BluetoothEventListener
{	
	void onBluetoothHeadsetConnected();
	void onBluetoothHeadsetDisconnected();
	void onScoAudioStateChanged(int state, int previousState);
	void oBluetoothHeadsetConnectionStateChanged(int state, int previousState, BluetoothDevice device);
}
