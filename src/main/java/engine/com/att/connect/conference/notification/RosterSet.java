package engine.com.att.connect.conference.notification;

import engine.com.att.connect.UrlCodec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <code>RosterSet</code> represents a Roster Event.
 * 
 */
public final class RosterSet extends Notification2
{

	// Attributes
	private String	roster;

	/**
	 * Creates a new RosterSet Notification with the decoded roster.
	 * 
	 * @param json Contains information about the roster
	 * @throws JSONException
	 */
	public RosterSet(JSONObject json) throws JSONException
	{
		// Stored already decoded, so readers never see the URL-encoded form. A missing "ROSTER"
		// key throws JSONException.
		roster = UrlCodec.decode(json.getString("ROSTER"));
	}

	@Override
	public final void accept(NotificationVisitor visitor)
	{
		visitor.visitSetup();
	}
}
