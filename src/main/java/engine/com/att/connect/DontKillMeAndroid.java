/*
 * Keeps the app in the foreground with an ongoing notification while it runs as a started service.
 * Each start request is logged, the ConferenceNotifier singleton is touched first, and
 * startForeground is called only when a notification can be built. Binding is refused because
 * onBind returns null.
 */
package engine.com.att.connect;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.att.log.Logger2;

public class DontKillMeAndroid extends Service
{

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        Logger2.c("onStartCommand: intent=" + intent + "; flags=" + flags +
                                "; startId=" + startId);
        ConferenceNotifier.Instance.getInstance();
        final Notification ongoingNotification = ConferenceNotifier.buildOngoingNotification();
        if (ongoingNotification != null)
        {
            // The notification id is fixed at -100; startForeground rejects an id of zero.
            startForeground(-100, ongoingNotification);
        }

        // do not restart the service once it has been killed
        return START_NOT_STICKY;
    }
}
