/*
 * Names the single scheduler thread that startOpenConnection creates open_connection, so it can be
 * picked out in thread dumps.
 */
package engine.com.att.connect.tcs;

import java.util.concurrent.ThreadFactory;

final class OpenConnectionThreadFactory implements ThreadFactory {
	OpenConnectionThreadFactory(final ConferenceSession owner) {
		this.owner = owner;
	}

	final ConferenceSession owner;

	@Override
	public final Thread newThread(Runnable runnable) {
		return new Thread(runnable, "open_connection");
	}
}
