/*
 * Builds a host request with resource 65546 that sends the target uid, mute and lock, and
 * precomputes a public muteState code from them.
 */
package engine.com.att.connect.tcs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MuteParticipantRequest extends HostRequest {
  private int mute;
  private int lock;
  public int muteState;
  
  public MuteParticipantRequest(int userId, int targetUid, int mute, int lock) {
    super(65546, userId, targetUid);
    
    this.mute = mute;
    this.lock = lock;
    
    // Mute state code for the combination of target, mute and lock
    if (targetUid == 0) {
      // With target 0 the code depends only on mute: 1 gives 5 and anything else gives 6, so lock
      // is ignored.
      if (mute == 1) {
        this.muteState = 5;
      } else {
        this.muteState = 6;
      }
    } else {
      // Example: target 12, mute 0, lock 1 gives 3. A mute other than 0 or 1 leaves muteState at
      // 0.
      if (mute == 1) {
        if (lock == 1) {
          this.muteState = 2;
        } else {
          this.muteState = 1;
        }
      } else if (mute == 0) {
        if (lock == 0) {
          this.muteState = 4;
        } else {
          this.muteState = 3;
        }
      }
    }
    
  }

  @Override
  protected void appendArgs(JSONArray args) throws JSONException {
    args.put(new JSONObject().put("TRGT_UID", targetUid));
    args.put(new JSONObject().put("MUTE", mute));
    args.put(new JSONObject().put("LOCK", lock));
  }
  
  public String toString() {
    return "TCSMuteParticipantRequest";
  }
}
