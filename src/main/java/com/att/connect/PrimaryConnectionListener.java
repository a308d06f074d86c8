/*
 * Installed through setSharingListener. It records the connection state in videoConnected for
 * later addListener() calls and marks a burst on the shared TimestampClock for each connect. It
 * forwards each event synchronously, on the thread that invokes it, to every entry in
 * primaryListeners.
 */
package com.att.connect;

import com.att.connect.connection.ConnectionListener;
import com.att.connect.media.TimestampClock;

final class PrimaryConnectionListener
	implements ConnectionListener
{

	final MediaServiceConnection connection;

	PrimaryConnectionListener(MediaServiceConnection connection)
	{
		this.connection = connection;
	}

	@Override
	public final void onDisconnected()
	{
		connection.manager.videoConnected = false;
		(new Object[1])[0] = connection.manager.primaryListeners.size();
		for (ConnectionListener listener : connection.manager.primaryListeners)
		{
			listener.onDisconnected();
		}
	}

	@Override
	public final void onConnected(int mode)
	{
		connection.manager.videoConnected = true;
		TimestampClock.INSTANCE.markBurst(mode);
		(new Object[1])[0] = connection.manager.primaryListeners.size();
		for (ConnectionListener listener : connection.manager.primaryListeners)
		{
			listener.onConnected(mode);
		}
	}
}
