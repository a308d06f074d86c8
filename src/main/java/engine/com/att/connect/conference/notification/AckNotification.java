/*
 * Data-free notification whose accept is empty, so visitors never receive it.
 */
package engine.com.att.connect.conference.notification;

public final class AckNotification extends Notification2 {
	@Override
	public final void accept(NotificationVisitor visitor) {
	}
}
