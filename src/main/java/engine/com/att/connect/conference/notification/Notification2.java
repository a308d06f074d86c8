/*
 * Base of the notification types, and the factory that builds one of them from a single entry of a
 * JSON array. parse reads the entry's NOTIF number, picks the matching subclass and gives it the
 * optional PARAMS object. The caller then calls accept with a NotificationVisitor, and each
 * subclass calls at most one visitor method. optIntArray is the shared helper that subclasses use
 * to read optional integer lists.
 */
package engine.com.att.connect.conference.notification;

import com.att.log.Logger2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class Notification2 {
    /**
     * Returned for each unsupported NOTIF number; because it is a HangupNotification, accepting it
     * calls visitHangup.
     */
    private static final HangupNotification UNKNOWN = new HangupNotification();

    /**
     * Has three outcomes: a new subclass instance for a known type, the shared UNKNOWN for an
     * unknown type, or null when the JSON cannot be read or a version entry has no VER.
     */
    public static Notification2 parse(final JSONArray array, final int i) {
        // Declared outside the try so the catch block can log the element being read; it stays
        // null if getJSONObject itself fails.
        JSONObject arrayElement = null;
        try {
            arrayElement = array.getJSONObject(i);
            final int type = arrayElement.getInt("NOTIF");
            // optJSONObject returns null when PARAMS is missing, which the data-free types never
            // read.
            final JSONObject params = arrayElement.optJSONObject("PARAMS");
            switch (type) {
                case 1:
                    return new MediaInfoNotification(params);
                case 2:
                    return new ConnectionNotification(params);
                case 3:
                    return new IdNotification(params);
                case 4:
                    return new NullNotification();
                case 6:
                    return new StopNotification();
                case 7:
                    return new ReleaseNotification();
                case 8:
                    return new StopMediaNotification();
                case 9:
                    return new WbOpsNotification(params);
                case 10:
                    return new AsOpsNotification(params);
                case 11:
                    return new AppFrameworkNotification(params);
                case 12:
                    return new ChatNotification(params);
                case 13:
                    return new TypeSet(params);
                case 14:
                    return new Done();
                case 15:
                    return new CallMeNotification(params);
                case 17:
                    return new RosterSet(params);
                case 19:
                    return new RecordSet(params);
                case 20:
                    return new ConnectionInfoNotification(params);
                case 21:
                    return new StrategiesNotification(params);
                case 22:
                    return new EventStrategiesNotification(params);
                case 23:
                    return new Terminator();
                case 24:
                    return new IgnoredNotification();
                case 25:
                    return new EmptyNotification();
                case 26:
                    return new ParamsNotification(params);
                case 27:
                    // the version may come at the top level or inside PARAMS
                    if (arrayElement.has("VER")) {
                        return new VersionNotification(arrayElement);
                    }
                    if (params != null && params.has("VER")) {
                        return new VersionNotification(params);
                    }
                    // With VER in neither place, the switch exits and parse returns null.
                    break;
                case 28:
                    return new MediaConnectionNotification(params);
                case 32:
                    return new NoOpNotification();
                case 33:
                    return new TxUidNotification(params);
                case 35:
                    return new UrlNotification(params);
                case 36:
                    return new AckNotification();
                case 37:
                    return new LicenseNotification(params);
                case 40:
                    return new BandwidthNotification(params);
                case 44:
                    return new PanNotification(params);
                default:
                    // NOTIF values without a case, for example 5, 16 or 18, are logged at debug
                    // level.
                    Logger2.d("NOTIF " + type + " is not supported");
                    return UNKNOWN;
            }
        } catch (JSONException e) {
            Logger2.e("Error creating TCSNotification: " + arrayElement, e);
        }
        return null;
    }

    /**
     * Returns null, not an empty array, when the key is absent or not an array, so callers must
     * check; present elements that cannot be read as integers throw JSONException.
     */
    static int[] optIntArray(final JSONObject jsonObject, final String key) throws JSONException {
        int[] array = null;
        final JSONArray jsonArray = jsonObject.optJSONArray(key);
        if (jsonArray != null) {
            final int length = jsonArray.length();
            array = new int[length];
            for (int i = 0; i < length; ++i) {
                array[i] = jsonArray.getInt(i);
            }
        }
        return array;
    }

    /**
     * Subclasses either call one visitor method with or without themselves, or do nothing.
     */
    public abstract void accept(NotificationVisitor visitor);
}
