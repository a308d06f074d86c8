package com.att.android.utils.deviceconfig.configs;

/**
 * This class declares video configuration parameters
 */
public class VideoConfig {

    /**
     * No video parameters are declared, so instances carry no state.
     */
    public VideoConfig()
   {

   }

}
