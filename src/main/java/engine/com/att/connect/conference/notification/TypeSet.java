package engine.com.att.connect.conference.notification;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <code>TypeSet</code> represents a type Event.
 * 
 */
public final class TypeSet extends Notification2
{

	// Attributes
	public int	type;

	/**
	 * Creates a new TypeSet Notification from the "TYP" value.
	 * 
	 * @param json The actual TypeSet message of the above class type
	 * @throws JSONException
	 */
	public TypeSet(JSONObject json) throws JSONException
	{
		// Throws JSONException if "TYP" is missing or not numeric, so no TypeSet is built without
		// a type.
		type = json.getInt("TYP");
	}

	@Override
	public final void accept(NotificationVisitor visitor)
	{
		visitor.visit(this);
	}
}
