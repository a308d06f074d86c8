/*
 * Runnable posted to the main-thread Handler that calls onStarted() on one MediaEventListener; the
 * stored manager is not read.
 */
package com.att.connect;

import com.att.connect.services.MediaEventListener;

final class DeviceConnectedTask
	implements Runnable
{

	final MediaManagerImpl manager;
	final MediaEventListener listener;

	DeviceConnectedTask(MediaManagerImpl manager, MediaEventListener listener)
	{
		this.manager = manager;
		this.listener = listener;
	}

	@Override
	public final void run()
	{
		listener.onStarted();
	}
}
