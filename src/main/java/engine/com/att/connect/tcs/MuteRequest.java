/*
 * Sends resource 131074 for the moderator id with MUTE and CTRL arguments. CTRL is always 0
 * because only the constructor sets it.
 */
package engine.com.att.connect.tcs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MuteRequest extends TcsRequest {
  private int mute;
  private int ctrl;
  
  public MuteRequest(int moderatorId, int mute) {
    super(131074, moderatorId);
    this.mute = mute;
    this.ctrl = 0;
  }

  @Override
  protected void appendArgs(JSONArray args) throws JSONException {
    args.put(new JSONObject().put("MUTE", mute));
    args.put(new JSONObject().put("CTRL", ctrl));
  }
  
  public String toString() {
    return "TCSMuteRequest";
  }

}
