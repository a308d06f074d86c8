/*
 * Parses media connection parameters: IP version, external address, three required port lists
 * converted to int arrays and an optional bandwidth cap, then passes itself to the visitor.
 * toString prints every field except maxAsBw.
 */
package engine.com.att.connect.conference.notification;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MediaConnectionNotification extends Notification2 {
    public int ipVersion;
    public String externalDomainAddress;
    public int[] aPorts;
    public int[] vPorts;
    public int[] asPorts;
    public int maxAsBw;

    public MediaConnectionNotification(JSONObject obj) throws JSONException {
        this.ipVersion = obj.getInt("IPVER");
        this.externalDomainAddress = obj
                .getString("EXTADDR");
        // All three port arrays are required; a missing one throws JSONException before any array
        // is converted.
        JSONArray aports = obj.getJSONArray("APORTS");
        JSONArray vports = obj.getJSONArray("VPORTS");
        JSONArray asports = obj.getJSONArray("ASPORTS");
        // optInt gives 0 when MAX_ASBW is absent or cannot be read as a number.
        this.maxAsBw = obj.optInt("MAX_ASBW");

        this.vPorts = toIntArray(vports);
        this.aPorts = toIntArray(aports);
        this.asPorts = toIntArray(asports);
    }

    @Override
    public final void accept(NotificationVisitor visitor) {
        visitor.visit(this);
    }

    /**
     * Allocates to the JSON length and copies in order, so [5004, 5006] becomes {5004, 5006}; an
     * element that cannot be read as an integer throws JSONException.
     */
    private static int[] toIntArray(JSONArray array) throws JSONException {
        int[] intArray = new int[array.length()];
        for (int i = 0; i < array.length(); i++) {
            intArray[i] = array.getInt(i);
        }

        return intArray;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder(
                "TCSMediaConnectionNotification [");
        builder.append("ipVersion=").append(this.ipVersion)
                .append(", externalDomainAddress=")
                .append(this.externalDomainAddress)
                .append(", APORTS=").append(Arrays.toString(this.aPorts))
                .append(",VPORTS=").append(Arrays.toString(this.vPorts))
                .append(",ASPORTS").append(Arrays.toString(this.asPorts))
                .append(']');

        return builder.toString();
    }
}
