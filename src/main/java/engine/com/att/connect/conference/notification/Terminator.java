package engine.com.att.connect.conference.notification;

/**
 * Notification that carries no JSON data.
 * 
 */
public final class Terminator extends Notification2
{
	/**
	 * Empty constructor.
	 */
	public Terminator()
	{
	}

	@Override
	public final void accept(NotificationVisitor visitor)
	{
		// Carries no fields, so the visitor only gets the end callback.
		visitor.visitEnd();
	}
}
