/*
 * Runnable posted to the main-thread Handler that calls onRefresh() on one ConnectStateListener;
 * the manager is not read.
 */
package com.att.connect;

import com.att.connect.services.ConnectStateListener;

final class StateStoppedTask
	implements Runnable
{

	final MediaManagerImpl manager;
	final ConnectStateListener listener;

	StateStoppedTask(MediaManagerImpl manager, ConnectStateListener listener)
	{
		this.manager = manager;
		this.listener = listener;
	}

	@Override
	public final void run()
	{
		listener.onRefresh();
	}
}
