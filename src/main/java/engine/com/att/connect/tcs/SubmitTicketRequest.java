package engine.com.att.connect.tcs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SubmitTicketRequest extends TcsRequest {
  private String ticketNumber;
  
  /**
   * Constructs submit ticket request using provided user id and ticket number.
   * 
   * @param requestId the user id sent with the request
   * @param ticketNumber the ticket number to submit
   */
  public SubmitTicketRequest(int requestId, String ticketNumber) {
    super(720915, requestId);
    this.ticketNumber = ticketNumber;
  }
  
  @Override
  protected void appendArgs(JSONArray args) throws JSONException {
    // The ticket number is sent as a string. A null value is dropped by JSONObject.put, which
    // leaves an empty object in ARGS.
    args.put(new JSONObject().put("UTNUM", ticketNumber));
  }
  
  public String toString() {
    return "TCSSubmitTicketRequest";
  }
}
