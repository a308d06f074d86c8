/*
 * Wraps a Channel with an integer priority and forwards every Channel call to it. It also records
 * whether close went through the wrapper. Ordering uses priority alone, while equality and hash
 * use only the wrapped channel. As a result, two wrappers of the same channel with different
 * priorities are equal and sort differently.
 */
package engine.com.att.connect.eventbus;

import com.att.bandwidth.Channel;

final public class PriorityChannel implements Channel,Comparable {

	/**
	 * Volatile, so a close on one thread is seen by consumeRequest on another.
	 */
	private volatile boolean requested;

	Channel channel;
	int priority;

	@Override
	public final int compareTo(Object opponent) {
		PriorityChannel op = (PriorityChannel) opponent;

		// Ascending by priority: 2 against 1 gives 1, so this wrapper sorts after.
		return this.priority - op.priority;
	}

	public PriorityChannel(Channel base, int priority) {
		this.channel = base;
		this.priority = priority;
	}

	@Override
	public final boolean lower() {

		return channel.lower();
	}

	@Override
	public final boolean raise() {

		return channel.raise();
	}

	@Override
	public final int getCurrentBandwidth() {

		return channel.getCurrentBandwidth();
	}

	@Override
	public final boolean isDelayed() {
		return channel.isDelayed();
	}

	@Override
	public final long getBadNetworkDuration() {
		return channel.getBadNetworkDuration();
	}

	@Override
	public final int getUpperThreshold() {
		return channel.getUpperThreshold();
	}

	@Override
	public final int getLowerThreshold() {
		return channel.getLowerThreshold();
	}

	@Override
	public final long getMaxBadDuration() {
		return channel.getMaxBadDuration();
	}

	@Override
	public final void close() {
		// The flag is set before delegating, so it is already true once the wrapped channel
		// reports closed.
		requested = true;
		channel.close();
	}

	@Override
	public final boolean isClosed() {
		return channel.isClosed();
	}

	/**
	 * Returns whether a close was requested through this wrapper; the flag is reset
	 * once the underlying channel is no longer closed.
	 */
	public final boolean consumeRequest() {
		// After close through this wrapper, the call returns true while the channel stays closed.
		// Once the channel reports open again, the flag is cleared and stays false until the next
		// close.
		if (!channel.isClosed()) {
			requested = false;
		}
		return requested;
	}

  @Override
  public final int hashCode() {
    final int prime = 31;
    int result = 1;
    // Starting from 1 gives 31 + the channel's hash, or 31 for a null channel.
    result = prime * result + ((channel == null) ? 0 : channel.hashCode());
    return result;
  }

  @Override
  public final boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (getClass() != obj.getClass())
      return false;
    PriorityChannel other = (PriorityChannel) obj;
    if (channel == null) {
      if (other.channel != null)
        return false;
    } else if (!channel.equals(other.channel))
      return false;
    return true;
  }

  @Override
  public final String toString() {
    return channel + "(" + priority +")";
  }
}
