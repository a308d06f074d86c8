/*
 * Notification without data; its accept is empty, so visitors receive nothing.
 */
package engine.com.att.connect.conference.notification;

public final class EmptyNotification extends Notification2 {
	@Override
	public final void accept(NotificationVisitor visitor) {
	}
}
