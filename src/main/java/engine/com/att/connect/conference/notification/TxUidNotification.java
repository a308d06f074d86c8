/*
 * Reads the optional TX_UID integer list from PARAMS; txUids is null, not an empty array, when the
 * key is absent.
 */
package engine.com.att.connect.conference.notification;

import org.json.JSONException;
import org.json.JSONObject;

public final class TxUidNotification extends Notification2 {
    public int[] txUids;

    public TxUidNotification(JSONObject obj) throws JSONException {
        this.txUids = optIntArray(obj, "TX_UID");
    }

    @Override
    public final void accept(NotificationVisitor visitor) {
        visitor.visit(this);
    }
}
