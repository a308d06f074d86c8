/*
 * Reacts when the shared conference connection reports closing. It queues a
 * ForegroundNotificationTask on the notifier's handler, so the notification update runs on that
 * handler's thread.
 */
package engine.com.att.connect;

import engine.com.att.connect.tcs.ConferenceSession;

final class ConferenceStateListener implements ConferenceSession.CloseListener {
   final ConnectController owner;

   ConferenceStateListener(ConnectController controller) {
      this.owner = controller;
   }

   @Override
   public final void onClose() {
      ConferenceNotifier notifier = ConferenceNotifier.Instance.getInstance();
      notifier.handler.post(new ForegroundNotificationTask(notifier));
   }
}
