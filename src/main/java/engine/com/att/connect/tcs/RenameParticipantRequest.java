package engine.com.att.connect.tcs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RenameParticipantRequest extends HostRequest {
  private String firstName;
  private String lastName;
  private String firstName2;
  private String lastName2;
  
  /**
   * Constructs a new rename participant request.
   * 
   * @param moderatorId uid of the user sending the request.
   * @param targetUid uid of the user to be renamed
   * @param firstName first name to set
   * @param lastName last name to set
   * @param firstName2 second first name to set
   * @param lastName2 second last name to set
   */
  public RenameParticipantRequest(int moderatorId, int targetUid, 
                                String firstName, String lastName, 
                                String firstName2, String lastName2) {
    super(65553, moderatorId, targetUid);
    
    this.firstName = firstName;
    this.lastName = lastName;
    this.firstName2 = firstName2;
    this.lastName2 = lastName2;
    
  }

  /**
   * The five names are sent as single-key objects in a fixed order. With org.json, putting a null
   * value removes the key, so a null name leaves an empty object in ARGS.
   */
  @Override
  protected void appendArgs(JSONArray args) throws JSONException {
    args.put(new JSONObject().put("TRGT_UID", targetUid));
    args.put(new JSONObject().put("FNAME", firstName));
    args.put(new JSONObject().put("LNAME", lastName));
    args.put(new JSONObject().put("FNAME2", firstName2));
    args.put(new JSONObject().put("LNAME2", lastName2));
  }
  
  public String toString() {
    return "TCSRenameParticipantRequest";
  }
  
}
