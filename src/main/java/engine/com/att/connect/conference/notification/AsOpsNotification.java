/*
 * Parses the ASOPS array into a list of Status entries, one for each entry whose TYPE is
 * recognised. Type 0 builds an AsConfig from six required fields of the DATA object, type 1 adds a
 * Status built with no arguments, and type 2 wraps the DATA array copied into a String array.
 * accept is empty, so the parsed list never reaches a visitor through it.
 */
package engine.com.att.connect.conference.notification;

import java.util.Vector;

import engine.com.att.connect.config.AsConfig;
import engine.com.att.connect.config.Status;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AsOpsNotification extends Notification2 {

    private Vector<Status> operations = new Vector<Status>();

    public AsOpsNotification(JSONObject obj) throws JSONException {
        // A missing ASOPS key, or a missing field inside a recognised entry, throws JSONException
        // and the whole notification fails.
        JSONArray asops = obj.getJSONArray("ASOPS");
        for (int i = 0; i < asops.length(); ++i) {
            JSONObject asop = asops.getJSONObject(i);
            int type = asop.getInt("TYPE");
            switch (type) {
                case 0:
                    JSONObject config = asop.getJSONObject("DATA");
                    int ssw = config.getInt("SSW");
                    int ssh = config.getInt("SSH");
                    int tsx = config.getInt("TSX");
                    int tsy = config.getInt("TSY");
                    String path = config.getString("PATH");
                    String iext = config.getString("IEXT");
                    AsConfig fedResource = new AsConfig(ssw, ssh, tsx, tsy, path, iext);
                    this.operations.addElement(new Status(0, fedResource));
                    break;
                case 1:
                    this.operations.addElement(new Status());
                    break;
                case 2:
                    JSONArray filesListJson = asop.getJSONArray("DATA");
                    String filesList[] = parseStrings(filesListJson);
                    this.operations.addElement(new Status(2, filesList));
                    break;
                // Unknown TYPE values add nothing, so operations can hold fewer entries than
                // ASOPS, for example 2 entries for types 0, 5 and 2.
                default:
                    break;
            }
        }
    }

    @Override
    public final void accept(final NotificationVisitor visitor) {

    }

    /**
     * Allocates an array of the JSON length and fills it in order; an empty DATA array gives a
     * zero-length array.
     */
    private String[] parseStrings(JSONArray jsonArray) throws JSONException {
        String stringsList[] = new String[jsonArray.length()];
        for (int i = 0; i < jsonArray.length(); i++) {
            stringsList[i] = jsonArray.getString(i);
        }
        return stringsList;
    }
}
