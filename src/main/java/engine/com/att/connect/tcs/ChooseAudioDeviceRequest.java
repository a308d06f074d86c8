/*
 * Builds a TCS request that selects an audio device type, sent as one AUDIOT argument object.
 */
package engine.com.att.connect.tcs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ChooseAudioDeviceRequest extends TcsRequest
{
    private int audioType;

    public ChooseAudioDeviceRequest(int requestId, int audioType) {
        super(196626, requestId);
        this.audioType = audioType;
    }

    /**
     * The audio type is sent exactly as given; no range check is made here.
     */
    @Override
    protected final void appendArgs(JSONArray args) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("AUDIOT", audioType);
        args.put(json);
    }

    @Override
    public final String toString() {
        return "TCSChooseAudioDeviceRequest";
    }

}
