/*
 * Runnable posted to the main-thread Handler that passes the flag captured at construction to one
 * listener's onActiveChanged(); the manager is not read.
 */
package com.att.connect;

import com.att.connect.services.ConnectStateListener;

final class StateFlagTask
	implements Runnable
{

	final MediaManagerImpl manager;
	final ConnectStateListener listener;
	final boolean flag;

	StateFlagTask(MediaManagerImpl manager, ConnectStateListener listener, boolean flag)
	{
		this.manager = manager;
		this.listener = listener;
		this.flag = flag;
	}

	@Override
	public final void run()
	{
		listener.onActiveChanged(flag);
	}
}
