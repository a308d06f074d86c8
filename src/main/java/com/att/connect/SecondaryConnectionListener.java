/*
 * Installed through addSharingListener. It works like PrimaryConnectionListener but keeps its
 * state in connected, which addObserver() reads, and stamps TimestampClock on connect. It forwards
 * each event synchronously to every entry in secondaryListeners.
 */
package com.att.connect;

import com.att.connect.connection.ConnectionListener;
import com.att.connect.media.TimestampClock;

final class SecondaryConnectionListener
	implements ConnectionListener
{

	final MediaServiceConnection connection;

	SecondaryConnectionListener(MediaServiceConnection connection)
	{
		this.connection = connection;
	}

	@Override
	public final void onDisconnected()
	{
		connection.manager.connected = false;
		(new Object[1])[0] = connection.manager.secondaryListeners.size();
		for (ConnectionListener listener : connection.manager.secondaryListeners)
		{
			listener.onDisconnected();
		}
	}

	@Override
	public final void onConnected(int mode)
	{
		connection.manager.connected = true;
		TimestampClock.INSTANCE.markBurst(mode);
		(new Object[1])[0] = connection.manager.secondaryListeners.size();
		for (ConnectionListener listener : connection.manager.secondaryListeners)
		{
			listener.onConnected(mode);
		}
	}
}
