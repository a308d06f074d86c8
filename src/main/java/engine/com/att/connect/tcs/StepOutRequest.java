package engine.com.att.connect.tcs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StepOutRequest extends TcsRequest {

  private final int in;

  /**
   * Constructs step out request.
   * @param userId is the id of the user
   * @param in is the in value.
   */
  public StepOutRequest(int userId, int in) {
    super(131075, userId);
    this.in = in;
  }

  @Override
  protected void appendArgs(JSONArray args) throws JSONException {
    // The in value is sent unchanged under IN; it is the only argument.
    args.put(new JSONObject().put("IN", in));
  }

  @Override
  public String toString() {
    return "TCSStepOutRequest";
  }

}
