/*
 * Runnable that startOpenConnection schedules every 20 seconds; each run sends one open-connection
 * request on the session's secondary client with the stored listener.
 */
package engine.com.att.connect.tcs;

import engine.com.att.connect.http.RequestListener;

final class OpenConnectionTask implements Runnable {
	OpenConnectionTask(final ConferenceSession owner, final RequestListener listener) {
		this.owner = owner;
		this.listener = listener;
	}

	final ConferenceSession owner;
	final RequestListener listener;

	@Override
	public final void run() {
		this.owner.sendOpenConnectionRequest(this.listener);
	}
}
