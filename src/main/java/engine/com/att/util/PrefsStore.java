/*
 * Reads and writes app settings in the private "ConnectPrefs" store through one shared instance.
 * Every setter puts its value and calls apply, which saves in the background. Codec sets go in as
 * text, numbers each ended with ';', and getCodecs reads them back from one fixed key.
 */
package engine.com.att.util;

import android.content.Context;
import android.content.SharedPreferences;

import engine.com.att.connect.ConnectController;
import engine.com.att.connect.tcs.MibevoLicenseRequest;
import engine.com.att.connect.tcs.MibevoLicenseRequest.MibevoCodec;

import java.util.HashSet;
import java.util.Set;

public final class PrefsStore
{
    /**
     * Built when the class loads, so the ConnectController application must already be set by the
     * first call to getInstance.
     */
    private static final PrefsStore INSTANCE = new PrefsStore();
    private SharedPreferences prefs;
    /**
     * One editor serves every setter; each apply writes its pending changes.
     */
    private SharedPreferences.Editor editor;

    private PrefsStore()
    {
        prefs = ConnectController.InstanceHolder.instance.application.getSharedPreferences("ConnectPrefs", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public static PrefsStore getInstance()
    {
        return INSTANCE;
    }

    public void setInt(String key, int value)
    {
        editor.putInt(key, value);
        editor.apply();
    }

    public void setBoolean(String key, boolean value)
    {
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * Example: codecs with values 3 and 12 are stored as "3;12;"; an empty set stores "".
     */
    public void setCodecs(String key, Set<MibevoCodec> value)
    {
        StringBuilder builder = new StringBuilder();
        for (MibevoLicenseRequest.MibevoCodec codec : value)
        {
            builder.append(codec.getValue());
            builder.append(';');
        }

        editor.putString(key, builder.toString());
        editor.apply();
    }

    public void setString(String key, String value)
    {
        editor.putString(key, value);
        editor.apply();
    }

    public String getString(String key, String defVal)
    {
        return prefs.getString(key, defVal);
    }

    public int getInt(String key, int defaultVal)
    {
        return prefs.getInt(key, defaultVal);
    }

    public boolean getBoolean(String key, boolean deflt)
    {
        return prefs.getBoolean(key, deflt);
    }

    public Set<MibevoCodec> getCodecs()
    {
        // Reads only the "MIBEVO_CODECS" key, whatever key setCodecs was given; a missing entry
        // yields an empty set.
        final String data = prefs.getString("MIBEVO_CODECS", "");
        final Set<MibevoCodec> codecSet = new HashSet<>();
        for (MibevoCodec codec : MibevoCodec.values())
        {
            // A codec is added when the text of its value appears anywhere in the stored string.
            if (data.contains(String.valueOf(codec.getValue())))
                codecSet.add(codec);

        }
        return codecSet;
    }

    public void remove(String... prefs)
    {
        // The parameter hides the prefs field; with no keys nothing is removed and apply is not
        // called.
        if (prefs.length == 0)
            return;

        for (String pref : prefs)
            editor.remove(pref);

        editor.apply();
    }
}
