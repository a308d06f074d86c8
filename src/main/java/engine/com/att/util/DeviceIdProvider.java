/*
 * Produces a per-device identifier string and persists it. getDeviceId2 returns the in-memory
 * value first, then the value saved under "GUID" in PrefsStore. Only if both are empty does it
 * derive a new one: the telephony device id when READ_PHONE_STATE is granted, else the Wi-Fi MAC
 * address on older Android versions, else a UUID built by generateFallbackId from the Android ID
 * and build properties. The chosen source is reported to Analytics, and the result is cached and
 * saved.
 */
package engine.com.att.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.UUID;

import engine.com.att.errors.Analytics;

public final class DeviceIdProvider
{
    /**
     * Written only inside the class lock in getDeviceId2.
     */
    private static String cachedDeviceId = null;

    /**
     * Always null, so getDeviceId2 stores the derived id unchanged.
     */
    private static final String idSuffix = null;

    private DeviceIdProvider() {}

    /**
     * hasPhoneState and telephonyManager may be null; the method fills them in itself, so callers
     * can pass whatever they already have.
     */
    private static String generateFallbackId(Context context, Boolean hasPhoneState, TelephonyManager telephonyManager)
    {
    	String androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
    	String phoneStateDeviceId = null, simDeviceId = null;
    	StringBuilder analyticsMessage = new StringBuilder(50);
        if (hasPhoneState == null)
        {
            hasPhoneState = hasPhoneStatePermission(context);
        }
        if (hasPhoneState.booleanValue())
        {
            if (telephonyManager == null) {
                telephonyManager = (TelephonyManager)context.getSystemService("phone");
            }
            phoneStateDeviceId = telephonyManager.getDeviceId();
        }
        
        // Counts how many of the three parts come from buildDeviceFingerprint, and each use takes
        // the next rotation so the substitutes differ. Example: with no Android ID and no phone
        // id, the parts get rotations 0, 1 and 2, and supplemented ends at 3. With both present,
        // only the SIM part is built, with rotation 0.
        int supplemented = 0;
        
        if (TextUtils.isEmpty(androidId))
        {
        	supplemented++;
            androidId = buildDeviceFingerprint(0);
        }
        else
        {
        	analyticsMessage.append(" ANDROID_ID,");
        }
        
        if (TextUtils.isEmpty(phoneStateDeviceId))
        {
        	phoneStateDeviceId = buildDeviceFingerprint(supplemented++);
        }
        else
        {
        	analyticsMessage.append(" Phone,");
        }
        
        if (TextUtils.isEmpty(simDeviceId))
        {
        	simDeviceId = buildDeviceFingerprint(supplemented++);
        }
        else
        {
        	analyticsMessage.append(" SIM,");
        }
                
        if (supplemented != 0) // If one or more parts were derived from the build properties
        {
        	analyticsMessage.append(" Suppl. ").append(supplemented).append(" times,");
        }

        // The upper half of the UUID starts from the Android ID hash, which is shifted into the
        // high 32 bits and ORed with the settings provider package's first install time when that
        // package exists.
        long deviceIdMostSigBits = androidId.hashCode();

        try
        {
            deviceIdMostSigBits = (deviceIdMostSigBits << 32 | context.getPackageManager().getPackageInfo("com.android.providers.settings", 0).firstInstallTime);
            analyticsMessage.append(" Install");
        }
        catch (PackageManager.NameNotFoundException e) {}
        
        String analyticsMessageStr = analyticsMessage.toString();
		// Example message when the Android ID and phone id exist and the install time is found: "
		// ANDROID_ID, Phone, Suppl. 1 times, Install".
		Analytics.Connect.trackEvent("Conference", "ID Generation", String.format("By %s", new Object[] { analyticsMessageStr }));

        // The lower half packs the phone-id hash in the high 32 bits and the SIM-part hash below
        // it.
        long deviceIdLeastSigBits = (long) phoneStateDeviceId.hashCode() << 32 | simDeviceId.hashCode();

        return new UUID(deviceIdMostSigBits, deviceIdLeastSigBits).toString();
    }

    private static boolean hasPhoneStatePermission(Context context)
    {
        // 0 is PackageManager.PERMISSION_GRANTED.
        return context.checkPermission("android.permission.READ_PHONE_STATE", android.os.Process.myPid(), android.os.Process.myUid()) == 0;
    }

    /**
     * Concatenates serial, board, ABI, manufacturer and model in one of three orders chosen by
     * rotation, so the same properties give a different string and hash for each part. Empty or
     * unreadable properties are replaced by lowercase placeholder words. Rotation above 2 returns
     * the text "null", but the callers here pass only 0 to 2.
     */
    private static String buildDeviceFingerprint(int rotation)
    {
    	String serial     = null;
    	String board      = null;
    	String cpuABI     = null;
    	String manufacturer = null;
    	String model      = null;
    	
    	try {                serial = Build.SERIAL;         } catch (Exception e) {}          
    	if (TextUtils.isEmpty(serial      )) { serial = "serial"; }      
        
        try {                  board = Build.BOARD;              } catch (Exception e) {}
        if (TextUtils.isEmpty(board         )) { board = "board"; }    
        
        try {                 cpuABI = Build.CPU_ABI;            } catch (Exception e) {}
        if (TextUtils.isEmpty(cpuABI        )) { cpuABI = "abi"; }   
        
        try {          manufacturer = Build.MANUFACTURER;        } catch (Exception e) {}
        if (TextUtils.isEmpty(manufacturer  )) { manufacturer = "manufacturer"; }   
        
        try {                model = Build.MODEL ;              } catch (Exception e) {}
        if (TextUtils.isEmpty(model         )) { model = "model"; }          
        
        StringBuilder builder = new StringBuilder(serial.length() + board.length() + cpuABI.length() + manufacturer.length() + model.length());

        switch (rotation)
        {
        case 0:
            return builder.append(serial).append(board).append(cpuABI).append(manufacturer).append(model).toString();
        case 1:
            return builder.append(cpuABI).append(serial).append(board).append(model).append(manufacturer).toString();
        case 2:
            return builder.append(model).append(manufacturer).append(board).append(cpuABI).append(serial).toString();
        default:
            return "null";
        }
    }

    public static String getDeviceId2(Context context)
    {
        // Unlocked fast path once an id is cached; the lock below ensures one thread derives and
        // saves a new id.
        if (!TextUtils.isEmpty(cachedDeviceId)) {
            return cachedDeviceId;
        }
        
        synchronized (DeviceIdProvider.class)
        {
            if (TextUtils.isEmpty(cachedDeviceId)) {
                // An id saved by an earlier run wins over anything derived now, which keeps the id
                // the same across restarts.
                cachedDeviceId = PrefsStore.getInstance().getString("GUID", null);
            }
            
            if (TextUtils.isEmpty(cachedDeviceId))
            {
                String deviceId = null;
                TelephonyManager telManager = null;
                Boolean hasPhoneState = hasPhoneStatePermission(context);
                if (hasPhoneState.booleanValue())
                {
                    telManager = (TelephonyManager)context.getSystemService("phone");
                    deviceId = telManager.getDeviceId();
                    Analytics.Connect.trackEvent("Conference", "ID Generation", "Phone");
                }
                if (TextUtils.isEmpty(deviceId))
                {
                	
                	// The MAC address is tried only on API level 22 and below.
                	if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.LOLLIPOP_MR1)
                	{
	                    if ((context.checkPermission("android.permission.ACCESS_WIFI_STATE", android.os.Process.myPid(), android.os.Process.myUid()) == 0))
	                    {
	                        deviceId = ((WifiManager)context.getSystemService("wifi")).getConnectionInfo().getMacAddress();
	                    }
	                    else
	                    {
	                        deviceId = null;
	                    }
                	}
                    if (TextUtils.isEmpty(deviceId)) {
                        // Passes along the permission result and telephony manager obtained above
                        // instead of querying again.
                        deviceId = generateFallbackId(context, hasPhoneState, telManager);
                    } else {
                        Analytics.Connect.trackEvent("Conference", "ID Generation", "WiFi");
                    }
                }
                if (TextUtils.isEmpty(idSuffix)) {
                    cachedDeviceId = deviceId;
                } else {
                    cachedDeviceId = (deviceId + idSuffix);
                }
                // Saving lets the next process start return this id from PrefsStore.
                PrefsStore.getInstance().setString("GUID", cachedDeviceId);
            }
            
            return cachedDeviceId;
        }
    }

}
