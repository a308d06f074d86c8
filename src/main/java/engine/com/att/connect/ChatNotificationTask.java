/*
 * Posts a system notification for a chat note. It does so only when the note is active, its
 * visibility is not 3 and its sender is found among the session's participants. The note's status
 * field is the sender's uid, which is used both to look up the participant and as the notification
 * id. The notification is built with the owner's shared builder and opens the owner's online
 * activity, with the sender's name and uid as extras.
 */
package engine.com.att.connect;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;

final class ChatNotificationTask implements Runnable {
   final ConferenceNotifier owner;
   final Note chat;

   ChatNotificationTask(ConferenceNotifier notifier, Note note) {
      this.owner = notifier;
      this.chat = note;
   }

   @Override
   public final void run() {
      if (this.chat.isActive() && this.chat.visibility != 3) {
         ParticipantManager pm = ConferenceManager.SingletonHolder.INSTANCE.session.participants;
         if (pm != null) {
            int uid = this.chat.status;
            Participant fromParticipant = pm.getParticipant(uid);
            // A note whose uid matches no participant produces no notification.
            if (!fromParticipant.isNull()) {
               String message = this.chat.text;
               String senderName = fromParticipant.getDisplayName();
               String intentData = (new StringBuilder(senderName)).append(": ").append(message).toString();
               ConferenceNotifier n = this.owner;
               Application app = ConnectController.InstanceHolder.instance.application;
               Intent notifier = new Intent(app, n.onlineActivityClass);
               notifier.putExtra("com.att.connect.intent.extra.DISPLAY_NAME", senderName);
               notifier.putExtra("com.att.connect.intent.extra.UID", uid);
               notifier.addFlags(67108864);

               notifier.putExtra("CALLER", "Chat");
               notifier.addFlags(8388608);

               // The action and category make the intent differ per sender and per message under
               // Intent.filterEquals. With request code 0 for all of them, this gives each
               // notification its own PendingIntent, so FLAG_UPDATE_CURRENT does not rewrite the
               // extras of an earlier one.
               notifier.setAction(senderName);
               notifier.addCategory(intentData.toString());
               PendingIntent contentIntent = PendingIntent.getActivity(app, 0, notifier, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

               this.owner.builder.setContentIntent(contentIntent);
               this.owner.builder.setSmallIcon(this.owner.notificationId);
               this.owner.builder.setTicker(intentData);
               long when = System.currentTimeMillis();
               this.owner.builder.setWhen(when);
               this.owner.builder.setOngoing(false);
               this.owner.builder.setContentText(message);
               this.owner.builder.setContentTitle(senderName);
               // The builder is shared through the owner, so every field it needs is set again
               // here; anything not set keeps its value from the previous use.
               Notification n3 = this.owner.builder.getNotification();
               n3.defaults |= 0x3;
               // The uid is the notification id, so a newer message from the same sender replaces
               // that sender's earlier notification.
               this.owner.notificationManager.notify(uid, n3);
            }
         }
      }
   }
}
