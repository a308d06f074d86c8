/*
 * Data-free notification whose accept only calls visitStopMedia.
 */
package engine.com.att.connect.conference.notification;

public final class StopMediaNotification extends Notification2 {
	@Override
	public final void accept(NotificationVisitor visitor) {
		visitor.visitStopMedia();
	}
}
