/*
 * Gets the device configuration from the shared media engine, falling back to the bundled
 * config.xml asset. isDeviceSupported reads the same engine configuration and reports false
 * whenever anything throws.
 */
package com.att.connect.services;

import android.content.Context;

import com.att.android.utils.deviceconfig.configs.DeviceConfig;
import com.att.android.utils.deviceconfig.xmlparser.DeviceConfigParser;
import com.att.attcmesdk.engine.AttConnectMediaEngine;
import com.att.log.Logger2;

import java.io.IOException;

public final class DeviceConfigLoader {

	public static DeviceConfig loadDeviceConfig(Context context) throws IOException {
		DeviceConfig deviceConfig = null;
		try
		{
			deviceConfig = AttConnectMediaEngine.sharedInstance().getDeviceConfig();
		}
		catch (Exception e)
		{
			Logger2.d("Failed to get device configuration. Will try to load it from file");
		}
		
		// Reached both when the engine threw and when it returned null; opening the asset can
		// throw IOException, which propagates to the caller.
		if (deviceConfig == null)
		{
			deviceConfig = DeviceConfigParser.parseDeviceConfigXml(context.getAssets().open("config.xml"));
		}
		return deviceConfig;
	}
	
	public static boolean isDeviceSupported()
	{
		boolean isDeviceSupported = false;
		try
		{
			isDeviceSupported = AttConnectMediaEngine.sharedInstance().getDeviceConfig().isDeviceSupportedByDevelopmentTeam();
		}
		catch (Exception e)
		{
		
		}
		return isDeviceSupported;
	}

}
