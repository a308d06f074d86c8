package com.att.android.utils.deviceconfig.xmlparser;

import com.att.android.utils.deviceconfig.configs.AudioDevConfig;
import com.att.android.utils.deviceconfig.configs.DeviceConfig;
import com.att.android.utils.deviceconfig.configs.QosConfig;

import java.util.List;

import org.xml.sax.ContentHandler;

/**
 * @brief This interface must be implemented by a SAX event handler for the DeviceConfig XML data.
 */
public interface IDeviceConfigXmlHandler extends ContentHandler  {
    
    /**
     * @return Returns the audio device config.
     */
    public AudioDevConfig getAudioDevConfig();

    /**
     * @brief Returns the DeviceConfig instance defined by the hardware type.
     * 
     * @param hardware The hardware model type, the name of the hardware.
     * @return Returns the DeviceConfig instance.
     */
    public DeviceConfig getDeviceConfig(String hardware);
    
    /**
     * @brief Returns the DeviceConfig instance defined by the hardware type and version.
     * 
     * @param hardware The hardware model type, the name of the hardware.
     * @param version The hardware version number.
     * 
     * @return Returns the DeviceConfig instance.
     */
    public DeviceConfig getDeviceConfig(String hardware, int version);

    /**
     * @brief Returns the Qos Config instance.
     *
     * @return Returns the Qos Config instance.
     */
    public QosConfig getQosConfig();

    /**
     * @brief Returns the list of hardware config instances.
     */
    public List<DeviceConfig> getDeviceConfigList();

    /**
     * @brief Returns the count of the number of hardware config objects.
     */
    public int getDeviceConfigCount();
}
