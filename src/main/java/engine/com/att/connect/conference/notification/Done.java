package engine.com.att.connect.conference.notification;

/**
 * <code>Done</code> represents a flush Message.
 * 
 */
public final class Done extends Notification2
{
	@Override
	public final void accept(NotificationVisitor visitor)
	{
		// Carries no fields, so the visitor only gets the flush callback.
		visitor.visitFlush();
	}
}
