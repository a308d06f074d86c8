/*
 * Runnable posted to the main-thread Handler that calls onConnected() on one ConnectStateListener;
 * the stored manager is not read.
 */
package com.att.connect;

import com.att.connect.services.ConnectStateListener;

final class StateStoppedNotifyTask
	implements Runnable
{

	final MediaManagerImpl manager;
	final ConnectStateListener listener;

	StateStoppedNotifyTask(MediaManagerImpl manager, ConnectStateListener listener)
	{
		this.manager = manager;
		this.listener = listener;
	}

	@Override
	public final void run()
	{
		listener.onConnected();
	}
}
