package com.att.android.utils.deviceconfig;

import android.os.Build;

/**
 * Device-specific checks keyed on Build.MODEL, compared ignoring case.
 */
public class Workarounds {
	/*
	 *  EVO on Android 4.0.3: Bluetooth is restarted when audio starts.
	 */
	static public boolean isRestartBluetoothOnStartAudio() {
		return ( Build.MODEL.equalsIgnoreCase("EVO") && (Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) );
	}
	
	/**
	 * True only for the three listed model strings, on any SDK level.
	 */
	static public boolean isDelaySpkOnAfterBt() {
		return ( Build.MODEL.equalsIgnoreCase("MB886") ||
				 Build.MODEL.equalsIgnoreCase("GT-I9500") || // Galaxy S4
				 Build.MODEL.equalsIgnoreCase("GT-I9505") ); // Galaxy S4
	}
}
