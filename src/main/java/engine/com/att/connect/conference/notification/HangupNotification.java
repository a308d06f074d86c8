/*
 * Data-free notification whose accept calls visitHangup; parse also returns a shared instance for
 * unsupported types.
 */
package engine.com.att.connect.conference.notification;

public final class HangupNotification extends Notification2 {
    @Override
    public final void accept(final NotificationVisitor visitor) {
        visitor.visitHangup();
    }
}
