/*
 * Posts the ongoing notification under the fixed id -100, replacing any earlier one with that id;
 * nothing is posted when buildOngoingNotification returns null.
 */
package engine.com.att.connect;

import android.app.Notification;

final class ForegroundNotificationTask implements Runnable {
   final ConferenceNotifier owner;

   ForegroundNotificationTask(ConferenceNotifier notifier) {
      this.owner = notifier;
   }

   @Override
   public final void run() {
      Notification ongoingNotification = ConferenceNotifier.buildOngoingNotification();
      if (ongoingNotification != null) {
         this.owner.notificationManager.notify(-100, ongoingNotification);
      }
   }
}
