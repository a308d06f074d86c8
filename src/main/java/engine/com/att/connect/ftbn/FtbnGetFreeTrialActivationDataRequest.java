/*
 * Request for the GetFreeTrialActivationData call. The constructor stores the id and e-mail,
 * buildRequestBody writes them under UserTransactionId and Email, and readJson parses the reply
 * into the public response field and sets state 2.
 */
package engine.com.att.connect.ftbn;

import com.att.log.Logger2;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request for the GetFreeTrialActivationData API.
 * The body carries the user transaction id and the e-mail.
 */

public final class FtbnGetFreeTrialActivationDataRequest extends FtbnRequest {

	/**
	 * Stays null until readJson has run, so it is only usable after a reply was read.
	 */
	public FtbnGetFreeTrialActivationDataResponse response;
	
	private String userTransactionId;
	private String email;

	
	public FtbnGetFreeTrialActivationDataRequest(String userTransactionId, String email) {
		super("GetFreeTrialActivationData");
		this.userTransactionId = userTransactionId;
		this.email = email;
	}

	
	@Override
	protected final JSONObject buildRequestBody() {
		JSONObject jbase = new JSONObject();
		try {
			// With org.json, putting a null value removes the key instead of writing null, so a
			// null id or e-mail yields a body without that key.
			jbase.put("UserTransactionId", userTransactionId);
			jbase.put("Email", email);
			
		} catch (JSONException e) {
			Logger2.error(e, "error in fill request");
		}

		return jbase;
	}

	
	@Override
	protected final void readJson(JSONObject base) {
		response = new FtbnGetFreeTrialActivationDataResponse(base);	
		setState(2);
	}

	
	@Override
	public final String toString() {
		return "FtbnGetFreeTrialActivationDataRequest";
	}
}
