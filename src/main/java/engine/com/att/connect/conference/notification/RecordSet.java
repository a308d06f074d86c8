package engine.com.att.connect.conference.notification;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <code>RecordSet</code> represents an incoming Event.
 * 
 */
public final class RecordSet extends Notification2
{
	// Attributes
	public int rec;

	/**
	 * Creates a new RecordSet Notification from the "REC" value.
	 * 
	 * @param json Contains whether a conf should be recording or not
	 * @throws JSONException
	 */
	public RecordSet(JSONObject json) throws JSONException
	{
		// Throws JSONException if "REC" is missing or not numeric, so no RecordSet is built
		// without a value.
		rec = json.getInt("REC");
	}

	@Override
	public final void accept(NotificationVisitor visitor)
	{
		visitor.visit(this);
	}
}
