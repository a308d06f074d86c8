package engine.com.att.connect;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;

import com.att.log.Logger2;
import com.att.resources.AppResourceIds;
import engine.com.att.connect.tcs.RenameRegistry;

/**
 * Notifies the user abouth chat messages even if the UI if not online.
 *
 */
public final class ConferenceNotifier implements ConversationListener {

    /**
     * onNote posts through this handler without checking it, so it must be set before the first
     * note arrives.
     */
    Handler handler;
    Class<?> onlineActivityClass;
    NotificationCompat.Builder builder;
    NotificationManager notificationManager;

    /**
     * These resource ids stay 0 until a caller sets them, and buildOngoingNotification reads them
     * from the singleton.
     */
    public int smallIconResId;
    public int actionIconResId;
    public int notificationId;

    /**
     * The singleton is created when Instance is first loaded, and the constructor is private, so
     * there is only one notifier.
     */
    public static final class Instance {

        /**
         * The singleton instance
         */
        private static ConferenceNotifier instance = new ConferenceNotifier();

        /**
         * Returns singleton instance
         */
        public static ConferenceNotifier getInstance() {
            return instance;
        }
    }

    /**
     * This requires a current session, because a null session throws NullPointerException here.
     */
    static void removeFromListeners() {
        ConferenceManager.ConferenceSession conf = ConferenceManager.SingletonHolder.INSTANCE.session;
        conf.listeners.listeners.remove(ConferenceNotifier.Instance.getInstance());
    }

    public final void cancel() {

        // Remove the notification listener for incoming chat messages.
        removeFromListeners();
        // A refresh still queued on the handler (the end notification queues one) would post the
        // ongoing notification again after the meeting.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        if (notificationManager != null) {
            // cancelAll also removes the ongoing conference notification posted through this
            // manager, not only the chat ones. It runs on the handler (set with the manager), after
            // a refresh already running there, which would otherwise post the notification again.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    notificationManager.cancelAll();
                }
            });
        }
    }

    @Override
    public final void onNote(final Note note) {
        boolean isViewingConversation = false;
        ConferenceManager.ConferenceSession session = ConferenceManager.SingletonHolder.INSTANCE.session;

        // Without a session no conversation can be on screen, so the note is always notified.
        if (session != null) {
            ConversationManager conversations = session.listeners;
            // A note's status holds the uid of the conversation it belongs to, the same key
            // ConversationManager uses.
            int uid = note.status;
            ConversationManager.Cursor2 selection = conversations.selection;

            // Mode 1 covers every conversation, mode 2 only the one with the selected uid
            switch (selection.position) {
                case 1:
                    isViewingConversation = true;
                    break;
                case 2:
                    if (selection.lastPosition == uid) {
                        isViewingConversation = true;
                    }
                    break;
                default:
                    break;
            }

            if (isViewingConversation) {
                return;
            }
        }

        // The notification is built in ChatNotificationTask on the handler's thread, not on the
        // caller's.
        handler.post(new ChatNotificationTask(this, note));
    }

    @Override
    public final void onChanged() {
    }

    @Override
    public final void onConversationRemoved(final Conversation conversation) {
        // Each chat notification uses the conversation uid as its id, so this removes just that
        // conversation's entry.
        notificationManager.cancel(conversation.uid);
    }

    /**
     * Called when a note was added to an existing conversation
     *
     * @param conversation
     */
    @Override
    public final void onConversationUpdated(final Conversation conversation) {
        // The notification stays until every note in the conversation is read; one unread note
        // keeps it.
        if (conversation.hasNoUnreadNotes()) {
            notificationManager.cancel(conversation.uid);
        }
    }

    /**
     * Build the ongoing status notification of the conference
     *
     * @return the notification, or null if it could not be built
     */
    public static Notification buildOngoingNotification() {

        Notification notification = null;
        ConnectController controller = ConnectController.InstanceHolder.instance;

        Context context = controller.application;
        if (context == null) {
            Logger2.warn("Appcontext is null");
            return notification;
        }

        Class<?> onlineActivityClass = controller.defaultActivity;

        if (onlineActivityClass == null) {
            Logger2.warn("getOnlineActivityClass is null");
            return notification;
        }

        Intent onlineActivityIntent = new Intent(context, onlineActivityClass);

        String title = controller.getStatusText();

        String content = context.getString(AppResourceIds.StringIds.hosted_by) + " " + controller.getConferenceName();


        // Request code 0 with FLAG_UPDATE_CURRENT means every rebuild updates the same
        // PendingIntent instead of adding another.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, onlineActivityIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentIntent(contentIntent);
        builder.setSmallIcon(Instance.getInstance().smallIconResId);
        // A current session is required here; the chronometer counts up from its start timestamp.
        long session = ConferenceManager.SingletonHolder.INSTANCE.session.timestamp;
        builder.setWhen(session).setUsesChronometer(true);
        builder.setOngoing(true);
        builder.setContentText(content);
        builder.setContentTitle(title);
        // When this name is registered the exit action opens a dialog activity; otherwise it sends
        // a broadcast.
        if (RenameRegistry.isEventAllowed("EVENT_STRATEGY_END")) {
            Class<?> endConferenceDialogActivity = controller.targetActivity;
            if (endConferenceDialogActivity == null) {
                Logger2.warn("getEndConferenceDialogActivityClass is null");
                // Without a dialog activity no notification is built at all, and the caller gets
                // null.
                return notification;
            }
            Intent intent = new Intent(context, endConferenceDialogActivity);
            intent.addFlags(268435456);

            builder.addAction(Instance.getInstance().actionIconResId, context.getString(AppResourceIds.StringIds.exit_conference),
                    PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        } else {
            // The exit action has a plain action string, so a receiver must register for
            // "EXIT_CONFERENCE" to react to it.
            Intent intent = new Intent("EXIT_CONFERENCE");
            builder.addAction(Instance.getInstance().actionIconResId, context.getString(AppResourceIds.StringIds.exit_conference),
                    PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }

        notification = builder.build();
        return notification;
    }

    /**
     * Constructor made private, to signify that standard inline instantiation
     * is not allowed.
     */
    private ConferenceNotifier() {
    }
}
