/*
 * Data-free notification whose accept only calls visitStop.
 */
package engine.com.att.connect.conference.notification;

public final class StopNotification extends Notification2 {
	@Override
	public final void accept(NotificationVisitor visitor) {
		visitor.visitStop();
	}
}
