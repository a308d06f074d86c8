/*
 * Runnable posted to the main-thread Handler that passes the index captured at construction to one
 * MediaEventListener's onStateChanged(); the manager is not read.
 */
package com.att.connect;

import com.att.connect.services.MediaEventListener;

final class DeviceIndexTask
	implements Runnable
{

	final MediaManagerImpl manager;
	final MediaEventListener listener;
	final int index;

	DeviceIndexTask(MediaManagerImpl manager, MediaEventListener listener, int index)
	{
		this.manager = manager;
		this.listener = listener;
		this.index = index;
	}

	@Override
	public final void run()
	{
		listener.onStateChanged(index);
	}
}
