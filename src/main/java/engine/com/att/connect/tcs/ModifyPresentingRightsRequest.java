/*
 * Builds a host request with resource 65543 whose ARGS array carries only the target uid, as one
 * TRGT_UID object.
 */
package engine.com.att.connect.tcs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ModifyPresentingRightsRequest extends HostRequest {
  public ModifyPresentingRightsRequest(int userId, int targetUid) {
    super(65543, userId, targetUid);

  }

  @Override
  protected void appendArgs(JSONArray args) throws JSONException {
    args.put(new JSONObject().put("TRGT_UID", targetUid));
  }

  public String toString() {
    return "TCSModifyPresentingRightsRequest";
  }
}
