/*
 * Data-free notification whose accept only calls visitRelease.
 */
package engine.com.att.connect.conference.notification;

public final class ReleaseNotification extends Notification2 {
	@Override
	public final void accept(NotificationVisitor visitor) {
		visitor.visitRelease();
	}
}
