/*
 * Turns an XML stream into a single DeviceConfig for the running device. A SAX reader, driven by
 * DeviceConfigXmlHandler, collects every device entry. The entry matching Build.MODEL and the SDK
 * level is then picked, and comleteWithDefaults fills in whatever parts are missing. Parse
 * problems are only logged, any exception falls back to a default config, and the stream is closed
 * on every path after the null check.
 */
package com.att.android.utils.deviceconfig.xmlparser;

import android.os.Build;
import android.util.Log;

import com.att.android.utils.debug.Stopwatch;
import com.att.android.utils.deviceconfig.configs.AecConfig;
import com.att.android.utils.deviceconfig.configs.AudioConfig;
import com.att.android.utils.deviceconfig.configs.DeviceConfig;
import com.att.android.utils.deviceconfig.configs.GeneralConfig;
import com.att.android.utils.deviceconfig.configs.QosConfig;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

public class DeviceConfigParser {

	private final static String TAG = "DeviceConfigParser";
	
	
	/**
	 * The private constructor keeps this static-only class from being instantiated.
	 */
	private DeviceConfigParser() {
	}
	
	/**
	 * Retrieves actual device configuration and all general configurations from the given XML stream
	 * 
	 * @param source the source of configurations
	 * @return the <code>DeviceConfig</code> for currently used device or if it's not found returns default device configuration
	 */
	public static DeviceConfig parseDeviceConfigXml(InputStream source) {
		Log.i(TAG, "Create DeviceConfig parser");
		DeviceConfig deviceConfig = null;
		// The null check runs before the try block, so this exception reaches the caller instead
		// of turning into a default config.
		if (source == null) {
			Log.w(TAG, "No valid source for getting XML!");
			throw new IllegalArgumentException("No valid source for getting XML!");
		} 
		
		try {
			// Sets a process-wide system property that selects the XmlPull SAX2 driver, which
			// XMLReaderFactory then instantiates.
			System.setProperty("org.xml.sax.driver", "org.xmlpull.v1.sax2.Driver");
			XMLReader xr = XMLReaderFactory.createXMLReader();
			final IDeviceConfigXmlHandler handler = new DeviceConfigXmlHandler();
			xr.setContentHandler(handler);
			
			// None of these callbacks throw, so whether parsing stops after an error is left to
			// the reader itself.
			xr.setErrorHandler(new ErrorHandler() {

				@Override
				public final void warning(SAXParseException exc) {
					Log.w(TAG, "Error occured while parsing config XML!", exc);
				}

				@Override
				public final void fatalError(SAXParseException exc) {
					Log.e(TAG, "Failed parsing config XML!", exc);
				}

				@Override
				public final void error(SAXParseException exc) {
					Log.e(TAG, "Failed parsing config XML!", exc);
				}});

			Stopwatch timer = Stopwatch.create();

			Log.i(TAG, "Start parsing device config XML...");
			xr.parse(new InputSource(new BufferedReader(new InputStreamReader(source))));
			Log.i(TAG, "Finished parsing " + handler.getDeviceConfigCount() 
					+ " device configs in " + timer.getTimeStr());
			
			// Both the model and the OS range must match. An entry whose os-min/os-max excludes
			// the current SDK level yields null, and the device then gets the default path.
			deviceConfig = handler.getDeviceConfig(Build.MODEL, Build.VERSION.SDK_INT);

			if (deviceConfig!=null 
                    && deviceConfig.getAudioConfig()!=null) {
                // audio-dev-config belongs to no device and is kept on the handler. It is attached
                // here only when the matched entry has its own audio config.
                deviceConfig.getAudioConfig().setDevConfig(handler.getAudioDevConfig());
            }

            // After this call, deviceConfig is non-null and has QoS, audio, AEC and general
            // configs.
            deviceConfig = comleteWithDefaults(deviceConfig);

            // keep the default QoS config when the XML has none
            if (handler.getQosConfig() != null) {
                // A qos-config parsed from the XML replaces the per-device QoS config.
                deviceConfig.setQosConfig(handler.getQosConfig());
            }

		} catch (Exception e) {
			Log.e(TAG, "Failed parsing device config XML! Creating default.", 
					e);
            // A config already assigned before the exception is returned unchanged; only a null
            // one is replaced by a completed default.
            if (deviceConfig==null) {
				deviceConfig = comleteWithDefaults(null);
			}
		} finally {
			try {
				// The caller's stream is closed on both success and failure, and any error from
				// close is ignored.
				source.close();
			} catch (Exception e) {
			}
		}
		
		return deviceConfig;
	}

    /**
     * A null input becomes a fresh DeviceConfig. A found config is marked as supported. Each
     * missing part is then filled, with audio before AEC, because the AEC check dereferences the
     * audio config.
     */
    private static DeviceConfig comleteWithDefaults(DeviceConfig deviceConfig) {
        if (deviceConfig == null) {
            Log.w(TAG, "No config for current device found! Creating default.");
            deviceConfig = new DeviceConfig();
        } else {
            deviceConfig.setDeviceSupported(true);
            Log.i(TAG, "Found config for current device (" + Build.MODEL + ") :\n" +
                    deviceConfig.toString());
        }

        if (deviceConfig.getQosConfig() == null) {
            Log.w(TAG, "Missing QoS configuration. Set defaults.");
            deviceConfig.setQosConfig(new QosConfig());
        }

        if (deviceConfig.getAudioConfig() == null) {
            Log.w(TAG, "Audio config in missing. Using default one.");
            deviceConfig.setAudioConfig(new AudioConfig());
        }

        if (deviceConfig.getAudioConfig().getAecConfig() == null) {
            Log.w(TAG, "AEC config in missing. Using default one.");
            deviceConfig.getAudioConfig().setAecConfig(new AecConfig());
        }

        if (deviceConfig.getGeneralConfig() == null) {
            Log.w(TAG, "General config in missing. Using default one.");
            deviceConfig.setGeneralConfig(new GeneralConfig());
        }

        return deviceConfig;
    }

}
