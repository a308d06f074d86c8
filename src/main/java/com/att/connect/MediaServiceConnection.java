/*
 * Android ServiceConnection for the manager. On bind it stores the service, installs the adapters
 * that forward service events to the manager's listeners, and replays the session, audio and
 * participant state recorded while unbound. On disconnect it hands the connection listeners back
 * to the service and clears the reference. Both callbacks run under the manager's writeLock
 * monitor.
 */
package com.att.connect;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.att.connect.services.IMediaService;

/**
 * Connection to the media service
 */
final class MediaServiceConnection
    implements ServiceConnection
{

	final MediaManagerImpl manager;

	MediaServiceConnection(MediaManagerImpl manager)
	{
		this.manager = manager;
	}

	@Override
    public final void onServiceConnected(ComponentName name, IBinder binder)
    {
        synchronized (MediaManagerImpl.writeLock)
        {
			// The cast requires the returned binder to implement IMediaService; otherwise it
			// throws ClassCastException.
			manager.mediaService = (IMediaService) binder;
            // start adapting service events to application events
			manager.rebinding = false;
			DeviceListenerAdapter dla = new DeviceListenerAdapter(this);
			manager.mediaService.setMediaListener(dla);

			StateListenerAdapter sla = new StateListenerAdapter(this);
			manager.mediaService.setStateListener(sla);

			manager.primaryListener = new PrimaryConnectionListener(this);
			manager.mediaService.setSharingListener(manager.primaryListener);

			manager.secondaryListener = new SecondaryConnectionListener(this);
			manager.mediaService.addSharingListener(manager.secondaryListener);

            // restore state
            Object[] started = {manager.firstStarted.get(), manager.secondStarted.get()};
            // Replays calls made before the binding existed. createConnection() and createRoster()
            // only set the flags and lists while unbound, so the session is started or joined here
            // with the recorded sessionId.
            if (manager.firstStarted.get())
            {
                manager.firstResult.setBandwidthQuery(manager.mediaService.startSession(manager.sourceList,
                    manager.settings, manager.sessionId));
            }

			if (manager.secondStarted.get() && (null != manager.secondSourceList) && !manager.secondSourceList.isEmpty())
			{
				manager.secondResult.setBandwidthQuery(manager.mediaService.joinSession(manager.secondSourceList,
				    manager.settings, manager.sessionId));
				manager.secondResult.setListener(manager.mediaService);
			}

			manager.applyAudioState();
			manager.mediaService.setParticipants(manager.participants);
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name)
    {
        new StringBuilder().append(name).append(" disconnected");

        synchronized (MediaManagerImpl.writeLock)
        {
            // The started flags and recorded lists are left intact, so the next onServiceConnected
            // replays the session.
            manager.mediaService.removeSharingListener(manager.primaryListener);
            manager.mediaService.notifySharingListener(manager.secondaryListener);
			manager.mediaService = null;
        }
    }
}
