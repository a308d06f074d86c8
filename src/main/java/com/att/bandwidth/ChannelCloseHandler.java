/*
 * Told by the policy after it has closed a choking channel.
 */
package com.att.bandwidth;

public abstract interface ChannelCloseHandler {
	public abstract void onChannelClosed(Channel channel);
}
