/*
 * Parses a license reply holding a UID, a set of codecs translated by MibevoCodec.fromValue and a
 * LICENSE_STATUS integer, then passes itself to the visitor's license overload.
 */
package engine.com.att.connect.conference.notification;

import engine.com.att.connect.tcs.MibevoLicenseRequest;

import java.util.HashSet;
import java.util.Set;

import com.att.log.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

public final class LicenseNotification extends Notification2 {
    private int uid;
    public Set<MibevoLicenseRequest.MibevoCodec> codecs;
    public int licenseStatus;

    public LicenseNotification(JSONObject obj) throws JSONException {
        this.uid = obj.getInt("UID");
        this.codecs = new HashSet<>();
        // Each CODECS value is converted on its own: values fromValue rejects are logged and
        // skipped, and the HashSet drops repeats, so [1, 1, 99] yields at most one codec when 99
        // is rejected.
        for (int codec : optIntArray(obj, "CODECS")) {
            try {
                this.codecs.add(MibevoLicenseRequest.MibevoCodec.fromValue(codec));
            } catch (IllegalArgumentException e) {
                Logger2.d("could not parse codec: " + codec);
            }
        }
        // Read after the codec loop, so a missing LICENSE_STATUS throws JSONException only once
        // the codecs have been processed.
        this.licenseStatus = obj.getInt("LICENSE_STATUS");
    }

    @Override
    public final void accept(NotificationVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("TCSLicenseNotification [");
        builder.append("uid=").append(this.uid).append(", codecs=")
                .append(this.codecs).append(", licenseStatus=")
                .append(this.licenseStatus).append(']');
        return builder.toString();
    }
}
