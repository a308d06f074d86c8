/*
 * Queries the audio service for a hardware echo-cancellation parameter and its support flag,
 * switches the parameter on, and then walks the support answer. Exceptions from the audio calls or
 * the parsing are caught and logged, so detectDevice does not throw them to its caller.
 * setEchoCancelerEnabled does nothing for this device.
 */
package com.att.android.utils.deviceconfig.extensions;

import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;
import android.util.Log;

public class HtcOneXDevice extends ExtendedDeviceConfig {

    public static String SUPPORT_HTCHWAEC = "supportHTCHWAEC";
    public static String HTCHWAEC = "HTCHWAEC";

    @Override
    public void detectDevice(Context context)
    {
        try {
            AudioManager manager=(AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

            manager.getParameters(HTCHWAEC);
            String aecSupport = manager.getParameters(SUPPORT_HTCHWAEC);

            // setParameters takes "key=value" pairs, so this writes the key in HTCHWAEC with the
            // value ON.
            manager.setParameters(HTCHWAEC + "=ON");

            manager.getParameters(HTCHWAEC);

            if (!TextUtils.isEmpty(aecSupport))
            {
                // The support answer is read as semicolon-separated key=value pairs; for example,
                // "supportHTCHWAEC=true" splits into the key and "true". Entries without exactly
                // one '=' are skipped, and "true" or "1" is matched ignoring case.
                String[] supportList = aecSupport.split(";");

                if (supportList!=null && supportList.length > 0) {
                    for (int i = 0; i < supportList.length; i++) {
                        String[] aecItem = supportList[i].split("=");
                        if (aecItem!=null && aecItem.length == 2) {
                            if (aecItem[0].equalsIgnoreCase(SUPPORT_HTCHWAEC))
                            {
                                if (aecItem[1].length()>0) {
                                    if (aecItem[1].equalsIgnoreCase("true")) {
                                    } else if (aecItem[1].equalsIgnoreCase("1")) {
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Failed checjing and setting HW echo canceller!", e);
        }
    }

    public void setEchoCancelerEnabled(boolean enabled)
    {
    }

}
