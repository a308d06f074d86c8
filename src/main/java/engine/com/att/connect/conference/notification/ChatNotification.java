/*
 * Parses a chat message with required TYP, DID, NID and CRTM integers and a TXT string, then
 * passes itself to the visitor's chat overload.
 */
package engine.com.att.connect.conference.notification;

import engine.com.att.connect.UrlCodec;

import org.json.JSONException;
import org.json.JSONObject;

public final class ChatNotification extends Notification2 {
    public int type;
    public int displayId;
    private int networkId;
    private int createTime;
    public String text;

    public ChatNotification(JSONObject obj) throws JSONException {
        this.type = obj.getInt("TYP");
        this.displayId = obj.getInt("DID");
        this.networkId = obj.getInt("NID");
        this.createTime = obj.getInt("CRTM");
        // Decoding happens once here, so visitors get the output of UrlCodec.decodeUnicode in text
        // rather than the raw TXT string.
        this.text = UrlCodec.decodeUnicode(obj.getString("TXT"));
    }

    @Override
    public final void accept(NotificationVisitor visitor) {
        visitor.visit(this);
    }
}
