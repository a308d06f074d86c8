/*
 * Runnable posted to the main-thread Handler that calls onReady() on one ConnectStateListener; the
 * stored manager is not read.
 */
package com.att.connect;

import com.att.connect.services.ConnectStateListener;

final class StateConnectedTask
	implements Runnable
{

	final MediaManagerImpl manager;
	final ConnectStateListener listener;

	StateConnectedTask(MediaManagerImpl manager, ConnectStateListener listener)
	{
		this.manager = manager;
		this.listener = listener;
	}

	@Override
	public final void run()
	{
		listener.onReady();
	}
}
