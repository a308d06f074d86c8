/*
 * Notified when a bandwidth query reports no bandwidth available.
 */
package com.att.bandwidth;

public abstract interface StateListener {
	public abstract void onIdle();
}
