/*
 * Reports facts about the running device and app: whether the model name looks like an emulator,
 * whether the package is built without the debuggable flag, and the app's version name.
 */
package engine.com.att.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.att.log.Logger2;

public final class DeviceEnvironment
{
    private static Boolean releaseBuildCache = null;

    public static boolean isEmulator()
    {
        boolean result = false;
        // Case-sensitive substring test on the model name; StringUtils.contains gives false for a
        // null model.
        if (org.apache.commons.lang3.StringUtils.contains(Build.MODEL, "sdk")) {
            result = true;
        } else if (org.apache.commons.lang3.StringUtils.contains(Build.MODEL, "emulator")) {
            result = true;
        }
        return result;
    }

    public final static boolean isReleaseBuild(Context context)
    {
        boolean isDebuggable;
        // The flag is read once and cached for later calls. With a null context and no cached
        // value, the method returns false and caches nothing.
        if ((releaseBuildCache == null) && (context != null)) {
            try
            {
                // true when the FLAG_DEBUGGABLE bit is not set
                isDebuggable = 0 == (0x2 & context.getPackageManager().getApplicationInfo(context.getPackageName(), 0).flags);
            }
            catch (PackageManager.NameNotFoundException e)
            {
                throw new RuntimeException(e);
            }
            releaseBuildCache = isDebuggable;
        }
        return releaseBuildCache == Boolean.TRUE;
    }

    public final static String getVersionName(Context context)
    {
        try
        {
            String str = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return str;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            Logger2.d(e);
        }
        // Returned only when the package info cannot be found.
        return "1.0";
    }
}
