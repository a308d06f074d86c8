/*
 * Keeps one lazily created DeviceConfigManager, which parses the device configuration from the
 * first available XML stream and holds the resulting DeviceConfig. loadDeviceConfig must run
 * before getDeviceConfig returns anything but null.
 */
package com.att.android.utils.deviceconfig;

import com.att.android.utils.deviceconfig.configs.DeviceConfig;
import com.att.android.utils.deviceconfig.xmlparser.DeviceConfigParser;
import com.att.android.utils.deviceconfig.xmlparser.DeviceConfigSourceHelper;

import java.io.InputStream;

public class DeviceConfigManager {

	private static final String TAG = "DeviceConfigManager";
	private static final boolean DEBUG = true;

	private DeviceConfig mDeviceConfig;

	private static DeviceConfigManager sInstance = null;
	public static DeviceConfigManager getDeviceManager() {
		if ( sInstance == null ) {
			sInstance = new DeviceConfigManager();
		}
		return sInstance;
	}

	private DeviceConfigManager() { }

	/**
	 * Tries the sources in priority order: the debug stream, then the remote one, then the local
	 * file. Returns null when none gives a stream.
	 */
	private InputStream getConfigStream() {
		InputStream inputStream = DeviceConfigSourceHelper.getDebugConfigStream();
		if ( inputStream == null ) {
			inputStream = DeviceConfigSourceHelper.getRemoteConfigStream();
			if ( inputStream == null ) {
				inputStream = DeviceConfigSourceHelper.getLocalConfigStream();
				if ( (inputStream != null) && DEBUG ){
					String message = "Default config XML source : local file " +
							DeviceConfigSourceHelper.getLocalFileName();
				}
			}
		}
		return inputStream;
	}

	public void loadDeviceConfig() {
		// Each call replaces any config loaded earlier.
		mDeviceConfig = DeviceConfigParser.parseDeviceConfigXml(getConfigStream());
		if ( DEBUG ) {
			String message = "Loaded device config:\n" + mDeviceConfig.toString();
		}
	}

	public DeviceConfig getDeviceConfig() {
		return mDeviceConfig;
	}
}
