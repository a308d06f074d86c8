/*
 * A SAX content handler that builds one DeviceConfig per device element and keeps them in document
 * order. It also keeps one QoS config and one audio dev config that belong to no device. The
 * audio, aec, general, has-earpiece and native-orientation elements write into mCurrentConfig,
 * which the latest device start tag created. aec reads that config's audio config, and
 * has-earpiece and native-orientation read its general config, so those elements rely on that
 * config already being set when they arrive. Each device is added to the list at its end tag, and
 * the lookups return the first matching entry.
 */
package com.att.android.utils.deviceconfig.xmlparser;

import android.os.Build;
import android.util.Log;

import com.att.android.utils.deviceconfig.configs.AecConfig;
import com.att.android.utils.deviceconfig.configs.AudioConfig;
import com.att.android.utils.deviceconfig.configs.AudioDevConfig;
import com.att.android.utils.deviceconfig.configs.DeviceConfig;
import com.att.android.utils.deviceconfig.configs.GeneralConfig;
import com.att.android.utils.deviceconfig.configs.QosConfig;
import com.att.android.utils.deviceconfig.extensions.ExtendedDeviceConfig;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The <code>DeviceConfigXmlHandler</code> parses the device config XML and
 * collects the configurations of all listed devices.
 * 
 */
public class DeviceConfigXmlHandler extends DefaultHandler implements IDeviceConfigXmlHandler {
	private static final String TAG = "DeviceConfigXmlParser";
	private static final String ELEMENT_DEVICE = "device";

	private static final String ATTR_MODEL = "model";
	private static final String ATTR_NAME = "name";
	private static final String ATTR_MANUFACTURER = "manufacturer";
    private static final String ATTR_EXTEND = "extend";

	@Deprecated
    private static final String ATTR_TYPE = "type";
	private static final String ATTR_OS_MIN = "os-min";
	private static final String ATTR_OS_MAX = "os-max";
	private static final String ATTR_REVISION = "revision";

	private static final String ELEMENT_QOS_CONFIG = "qos-config";
	private static final String ATTR_QOS_UPDATE_TIME = "update_time";
	private static final String ATTR_QOS_CRITICAL_PERCENTAGE_LIMIT = "critical_percentage_limit";
	private static final String ATTR_QOS_NONCRITICAL_PERCENTAGE_LIMIT = "no_critical_percentage_limit";
	private static final String ATTR_QOS_ADAPTATION_COUNT = "adaptation_count";

    private static final String ELEMENT_AUDIO = "audio";
    private static final String ATTR_VALUE = "value";
    private static final String ELEMENT_AUDIO_DEV_CONFIG = "audio-dev-config";
    private static final String ATTR_AUDIO_MODE = "audio-mode";
    private static final String ATTR_AUDIO_SOURCE = "record-src";
    private static final String ATTR_SAMPLE_RATE = "sample-rate";
    private static final String ATTR_AUDIO_DEV_DEVELOPMENT_MODE = "development_mode";
    private static final String ATTR_AUDIO_DEV_WRITE_FILE = "write_file";
    private static final String ATTR_AUDIO_DEV_WRITE_TONE_SPK = "test_tone_spk";
    private static final String ATTR_AUDIO_DEV_TEST_AUDIO_DELAY = "test_audio_delay";
    private static final String ATTR_AUDIO_DEV_TEST_AUDIO_DELAY_IN_LOOP = "test_audio_delay_in_loop";

    private static final String ELEMENT_GENERAL = "general";

    private static final String ELEMENT_AUDIO_AEC = "aec";
    private static final String ATTR_AEC_MODE = "aec-mode";
    @Deprecated
    private static final String ATTR_AEC_ENABLED = "echo";
    private static final String ATTR_DELAY = "delay";
    private static final String ATTR_SPK_GAIN = "spkgain";
    private static final String ATTR_MIC_GAIN = "micgain";
    private static final String ATTR_AEC_RX_LIMITER = "rx_limiter";
    private static final String ATTR_EAC_SPEECH_DETECTION = "speech_det";
    private static final String ATTR_EAC_POSTFILTER = "postfilter";
    private static final String ATTR_EAC_NOISE_REDUCTION = "noise_red";
    private static final String ATTR_EAC_TX_AGC = "tx_agc";
    private static final String ATTR_EAC_RESQUE = "resque";
    private static final String ATTR_EAC_TX_EQ = "tx_eq";
    private static final String ATTR_EAC_RX_LOSS = "rx_loss";
    private static final String ATTR_EAC_BAND_LIMIT_MODE = "band_limit_mode";
    private static final String ATTR_EAC_LOG = "log";

    private static final String ELEMENT_HAS_EARPIECE = "has-earpiece";
    private static final String ELEMENT_NATIVE_ORIENTATION = "native-orientation";

	
	/**
	 * Document order is kept and duplicate models are not merged, so an earlier entry shadows a
	 * later one in the lookups.
	 */
	private List<DeviceConfig> mDeviceConfigs;
	/**
	 * The config of the device element being parsed; it is replaced at every device start tag and
	 * is not cleared at the end tag.
	 */
	private DeviceConfig mCurrentConfig;
    /**
     * Set only by a qos-config element whose four attributes all parse; a later good element
     * replaces an earlier one, and the field stays null if none succeeds.
     */
    private QosConfig mQosConfig;
    /**
     * Replaced by each audio-dev-config element and shared across all devices.
     */
    private AudioDevConfig mAudioDevConfig;

	public DeviceConfigXmlHandler() {
		mDeviceConfigs = new ArrayList<DeviceConfig>();
	}


	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) {
		// Matching uses localName and ignores case, so the reader has to supply local names for
		// these branches to fire.
		if(ELEMENT_DEVICE.equalsIgnoreCase(localName)) {
		    String deviceModel = atts.getValue(ATTR_MODEL);
            String deviceName = atts.getValue(ATTR_NAME);
            String deviceManufacturer = atts.getValue(ATTR_MANUFACTURER);

			boolean isCurrentDevice = Build.MODEL.equalsIgnoreCase(deviceModel);

            StringBuilder sb = new StringBuilder();
            sb.append("Parsing device ");
            sb.append(deviceManufacturer);
            sb.append(" ");
            sb.append(deviceName);
            sb.append(" '");
            sb.append(deviceModel);
            sb.append("'");

            mCurrentConfig = null;
            String deviceExtendName = atts.getValue(ATTR_EXTEND);
            // extend names a class in the extensions package; for example, extend="HtcOneXDevice"
            // loads that class there through its no-arg constructor. If loading, construction or
            // the cast fails, a warning is logged and the plain DeviceConfig below is used.
            if (deviceExtendName!=null) {
                try {
                    Class<?> cls = Class.forName(ExtendedDeviceConfig.class.getPackage().getName()+"."+atts.getValue(ATTR_EXTEND));
                    mCurrentConfig = (DeviceConfig) cls.newInstance();
                } catch (Exception e) {
                    Log.w(TAG, "Failed instantinating class "+deviceExtendName+"!", e);
                }
            }

			if (mCurrentConfig==null) {
                mCurrentConfig = new DeviceConfig();
            }

            // type and revision are required. A missing or non-numeric value makes parseInt throw
            // out of startElement, which ends the parse, and DeviceConfigParser then falls back to
            // defaults. A type of 0 maps to true.
            boolean isValidDevcie = (Integer.parseInt(atts.getValue(ATTR_TYPE)) == 0);
            int revision = Integer.parseInt(atts.getValue(ATTR_REVISION));

            String osMinVal = atts.getValue(ATTR_OS_MIN);
            String osMaxVal = atts.getValue(ATTR_OS_MAX);

            mCurrentConfig.setModel(deviceModel);
            mCurrentConfig.setName(deviceName);
            mCurrentConfig.setManufacturer(deviceManufacturer);
            mCurrentConfig.setRevision(revision);
            mCurrentConfig.setType(isValidDevcie);
            // os-min and os-max are optional; when one is absent its setter is not called, and the
            // bound DeviceConfig already holds is used by getDeviceConfig(model, osVersion).
            if (osMinVal!=null) {
                mCurrentConfig.setOsMin(Integer.parseInt(osMinVal));
            }
            if (osMaxVal!=null) {
                mCurrentConfig.setOsMax(Integer.parseInt(osMaxVal));
            }

		} else if(ELEMENT_QOS_CONFIG.equalsIgnoreCase(localName)) {
			// All four attributes must parse. If any one fails, the whole element is dropped and
			// mQosConfig keeps its previous value, rather than mixing parsed values with defaults.
			QosConfig qosConfig = new QosConfig();
            try {
                qosConfig.UPDATE_PEROID = Integer.parseInt(atts.getValue(ATTR_QOS_UPDATE_TIME));
                qosConfig.CRITICAL_PERCENTAGE_LIMIT = Float.parseFloat(atts.getValue(ATTR_QOS_CRITICAL_PERCENTAGE_LIMIT));
                qosConfig.NO_CRITICAL_PERCENTAGE_LIMIT = Float.parseFloat(atts.getValue(ATTR_QOS_NONCRITICAL_PERCENTAGE_LIMIT));
                qosConfig.ADAPTATION_COUNT = Integer.parseInt(atts.getValue(ATTR_QOS_ADAPTATION_COUNT));
                mQosConfig = qosConfig;
            } catch (Exception e) {
                Log.w(TAG, "Failed parsing QoS configuration!");
            }
		} else if(ELEMENT_AUDIO_DEV_CONFIG.equalsIgnoreCase(localName)) {
            try {
                mAudioDevConfig = new AudioDevConfig();
                // Each flag passes false as its fallback value.
                mAudioDevConfig.setDevelopmentMode(ParserUtils.parseBoolean(atts.getValue(ATTR_AUDIO_DEV_DEVELOPMENT_MODE), false));
                mAudioDevConfig.setWriteFile(ParserUtils.parseBoolean(atts.getValue(ATTR_AUDIO_DEV_WRITE_FILE),false));
                mAudioDevConfig.setWriteToneSpk(ParserUtils.parseBoolean(atts.getValue(ATTR_AUDIO_DEV_WRITE_TONE_SPK),false));
                mAudioDevConfig.setTestAudioDelay(ParserUtils.parseBoolean(atts.getValue(ATTR_AUDIO_DEV_TEST_AUDIO_DELAY),false));
                mAudioDevConfig.setTestAudioDelayInLoop(ParserUtils.parseBoolean(atts.getValue(ATTR_AUDIO_DEV_TEST_AUDIO_DELAY_IN_LOOP),false));
            } catch (Exception e) {
                Log.e(TAG, "", e);
            }
        } else if(ELEMENT_AUDIO.equalsIgnoreCase(localName)) {
            AudioConfig audio = new AudioConfig();
            // The fallbacks passed are audio mode -2, record source 1 and sample rate 16000. This
            // element replaces the device's whole audio config, including any AEC config attached
            // to an earlier one.
            audio.setAudioMode(ParserUtils.parseInt(atts.getValue(ATTR_AUDIO_MODE), -2));
            audio.setAudioRecordSource(ParserUtils.parseInt(atts.getValue(ATTR_AUDIO_SOURCE), 1));
            audio.setSampleRate(ParserUtils.parseInt(atts.getValue(ATTR_SAMPLE_RATE), 16000));
            mCurrentConfig.setAudioConfig(audio);
        } else if (ELEMENT_GENERAL.equalsIgnoreCase(localName)) {
            mCurrentConfig.setGeneralConfig(new GeneralConfig());
        } else if (ELEMENT_AUDIO_AEC.equalsIgnoreCase(localName)) {
            AecConfig aec = new AecConfig();
            if (Build.MANUFACTURER.toLowerCase().contains("samsung")) {
                aec.setMode(0);
            }
            // The fallback passed for aec-mode is 0.
            aec.setMode(ParserUtils.parseInt(atts.getValue(ATTR_AEC_MODE), 0));

            // The fallbacks passed are delay -1, both gains 0 and band limit mode 2. Postfilter,
            // noise reduction and rx loss fall back to true, and the other flags to false.
            aec.setAudioDelay(ParserUtils.parseInt(atts.getValue(ATTR_DELAY), -1));
            aec.setSpkGain(ParserUtils.parseInt(atts.getValue(ATTR_SPK_GAIN), 0));
            aec.setMicGain(ParserUtils.parseInt(atts.getValue(ATTR_MIC_GAIN), 0));

            aec.setRxLimiterEnabled(ParserUtils.parseBoolean(atts.getValue(ATTR_AEC_RX_LIMITER),false));
            aec.setSpeechDetectionEnabled(ParserUtils.parseBoolean(atts.getValue(ATTR_EAC_SPEECH_DETECTION),false));
            aec.setPostFilterEnabled(ParserUtils.parseBoolean(atts.getValue(ATTR_EAC_POSTFILTER),true));
            aec.setNoiseReductionEnabled(ParserUtils.parseBoolean(atts.getValue(ATTR_EAC_NOISE_REDUCTION),true));
            aec.setTxAgcEnabled(ParserUtils.parseBoolean(atts.getValue(ATTR_EAC_TX_AGC),false));
            aec.setResqueEnabled(ParserUtils.parseBoolean(atts.getValue(ATTR_EAC_RESQUE),false));
            aec.setTxEqEnabled(ParserUtils.parseBoolean(atts.getValue(ATTR_EAC_TX_EQ),false));
            aec.setRxLossEnabled(ParserUtils.parseBoolean(atts.getValue(ATTR_EAC_RX_LOSS),true));
            aec.setBandLimitMode(ParserUtils.parseInt(atts.getValue(ATTR_EAC_BAND_LIMIT_MODE), 2));
            aec.setLogEnabled(ParserUtils.parseBoolean(atts.getValue(ATTR_EAC_LOG),false));

            // Attaches to the audio config the current device already holds, so an audio element
            // has to come first within the device.
            mCurrentConfig.getAudioConfig().setAecConfig(aec);
        } else if (ELEMENT_HAS_EARPIECE.equalsIgnoreCase(localName)) {
            // Applied only when the value attribute is present, with true passed as the fallback.
            if (atts.getValue(ATTR_VALUE)!=null) {
                GeneralConfig config = mCurrentConfig.getGeneralConfig();
                config.setHasEarpiece(ParserUtils.parseBoolean(atts.getValue(ATTR_VALUE), true));
            }
        } else if (ELEMENT_NATIVE_ORIENTATION.equalsIgnoreCase(localName)) {
            if (atts.getValue(ATTR_VALUE)!=null) {
                GeneralConfig config = mCurrentConfig.getGeneralConfig();
                config.setNativeOrientation(atts.getValue(ATTR_VALUE));
            }
        }
	}
	

	@Override
	public void endElement(String namespaceURI, String localName, String qName) {
		// The device end tag commits mCurrentConfig to the list; without it, the config is never
		// returned by the lookups.
		if(localName.equalsIgnoreCase(ELEMENT_DEVICE)) {
			if (mCurrentConfig != null) {
				mDeviceConfigs.add(mCurrentConfig);
			}
		}
	}

	
	/**
	 * Returns the first entry whose model matches ignoring case, with no OS check, or null if none
	 * matches.
	 */
	@Override
	public DeviceConfig getDeviceConfig(String model) {
		if (model == null) {
			throw new IllegalArgumentException("Device model is null!");
		}
		for (DeviceConfig dc : mDeviceConfigs) {
			if (dc != null && dc.getModel().equalsIgnoreCase(model)) {
				return dc;
			}
		}
		return null;
	}
	

	@Override
	public DeviceConfig getDeviceConfig(String model, int osVersion) {
		if (model == null) {
			throw new IllegalArgumentException("Device model is null!");
		}
		for (DeviceConfig dc : mDeviceConfigs) {
			
			if (dc != null && dc.getModel().equalsIgnoreCase(model) 
					&& osVersion >= dc.getOsMin() && osVersion <= dc.getOsMax()) {
				return dc;
			}
		}
		return null;
	}
	
	@Override
	public List<DeviceConfig> getDeviceConfigList() {
		// Returns the internal list itself, so changes the caller makes are seen by the handler.
		return mDeviceConfigs;
	}

	@Override
	public int getDeviceConfigCount() {
		return mDeviceConfigs.size();
	}

    @Override
    public QosConfig getQosConfig() {
        return mQosConfig;
    }

    @Override
    public AudioDevConfig getAudioDevConfig() {
        return mAudioDevConfig;
    }
}
