/*
 * Runnable posted to the main-thread Handler that calls onStopped() on one MediaEventListener; the
 * stored manager is not read by run().
 */
package com.att.connect;

import com.att.connect.services.MediaEventListener;

final class DeviceDisconnectedTask
	implements Runnable
{

	final MediaManagerImpl manager;
	final MediaEventListener listener;

	DeviceDisconnectedTask(MediaManagerImpl manager, MediaEventListener listener)
	{
		this.manager = manager;
		this.listener = listener;
	}

	@Override
	public final void run()
	{
		listener.onStopped();
	}
}
