/*
 * Data-free notification that parse builds for NOTIF 4; accept does nothing.
 */
package engine.com.att.connect.conference.notification;

public final class NullNotification extends Notification2 {
    @Override
    public final void accept(NotificationVisitor visitor) {
    }
}
