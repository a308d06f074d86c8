/*
 * Installed on the service as its ConnectStateListener, this adapter relays each of the six
 * callbacks to every listener in the manager's stateListeners set. It posts one task per listener
 * to the main Handler. Each callback reaches the listener under its own name, although helper and
 * task names differ: notifyStateConnected() yields onClosed() and notifyStateDisconnected() yields
 * onRefresh(). The set is looked up on each event, so a set swapped in by start() is the one used.
 */
package com.att.connect;

import com.att.connect.services.ConnectStateListener;

final class StateListenerAdapter
	implements ConnectStateListener
{

	final MediaServiceConnection connection;

	StateListenerAdapter(MediaServiceConnection connection)
	{
		this.connection = connection;
	}

	@Override
	public final void onActiveChanged(boolean active)
	{
		(new Object[1])[0] = connection.manager.stateListeners.size();
		for (ConnectStateListener listener : connection.manager.stateListeners)
		{
			connection.manager.notifyStateFlag(listener, active);
		}
	}

	@Override
	public final void onReady()
	{
		(new Object[1])[0] = connection.manager.stateListeners.size();
		for (ConnectStateListener listener : connection.manager.stateListeners)
		{
			StateConnectedTask connected = new StateConnectedTask(connection.manager, listener);
			connection.manager.mainHandler.post(connected);
		}
	}

	@Override
	public final void onConnecting()
	{
		(new Object[1])[0] = connection.manager.stateListeners.size();
		for (ConnectStateListener listener : connection.manager.stateListeners)
		{
			connection.manager.mainHandler.post(new StateStartedTask(connection.manager, listener));
		}
	}

	@Override
	public final void onConnected()
	{
		(new Object[1])[0] = connection.manager.stateListeners.size();
		for (ConnectStateListener listener : connection.manager.stateListeners)
		{
			// StateStoppedNotifyTask calls onConnected(), matching this callback.
			connection.manager.mainHandler.post(new StateStoppedNotifyTask(connection.manager, listener));
		}
	}

	@Override
	public final void onClosed()
	{
		(new Object[1])[0] = connection.manager.stateListeners.size();
		for (ConnectStateListener listener : connection.manager.stateListeners)
		{
			connection.manager.notifyStateConnected(listener);
		}
	}

	@Override
	public final void onRefresh()
	{
		(new Object[1])[0] = connection.manager.stateListeners.size();
		for (ConnectStateListener listener : connection.manager.stateListeners)
		{
			connection.manager.notifyStateDisconnected(listener);
		}
	}
}
