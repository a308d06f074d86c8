/*
 * Installed on the bound media service as its MediaEventListener, this adapter fans each service
 * callback out to every listener in the manager's deviceListeners set. It posts one task per
 * listener, so each listener gets the callback of the same name on the main thread. The set is
 * looked up through the manager on each event, so a set that start() has swapped in is the one
 * used.
 */
package com.att.connect;

import com.att.connect.services.MediaEventListener;

/**
 * Receives device events from Media Service
 */
final class DeviceListenerAdapter
	implements MediaEventListener
{

	final MediaServiceConnection connection;

	DeviceListenerAdapter(MediaServiceConnection connection)
	{
		this.connection = connection;
	}

	@Override
	public final void onStarted()
	{
		(new Object[1])[0] = connection.manager.deviceListeners.size();
		for (MediaEventListener listener : connection.manager.deviceListeners)
		{
			connection.manager.notifyDeviceConnected(listener);
		}
	}

	@Override
	public final void onStopped()
	{
		(new Object[1])[0] = connection.manager.deviceListeners.size();
		for (MediaEventListener listener : connection.manager.deviceListeners)
		{
			connection.manager.notifyDeviceDisconnected(listener);
		}
	}

	@Override
	public final void onStateChanged(int state)
	{
		(new Object[1])[0] = connection.manager.deviceListeners.size();
		for (MediaEventListener listener : connection.manager.deviceListeners)
		{
			connection.manager.mainHandler.post(new DeviceIndexTask(connection.manager, listener, state));
		}
	}
}
