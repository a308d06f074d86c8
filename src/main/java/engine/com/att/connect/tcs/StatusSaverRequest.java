package engine.com.att.connect.tcs;

/**
 * Request to save the status of a user.
 */
public final class StatusSaverRequest extends TcsRequest {
	
	/**
	 * Constructor sets resource id.
	 * @param userId is the id of the user
	 */
	public StatusSaverRequest(int userId){
		// No arguments are added, so ARGS is sent as an empty array.
		super(720939, userId);
	}

	@Override
	public String toString() {
		return "TCSStatusSaverRequest";
	}

}
