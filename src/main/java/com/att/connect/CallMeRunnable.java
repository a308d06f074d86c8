/*
 * Starts the fragment's call-me action and hands it a runnable that finishes the hosting activity
 * when run.
 */
package com.att.connect;

final class CallMeRunnable implements Runnable {
	CallMeRunnable(final AudioConnectionFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		this.fragment.onCallMe(new FinishActivityRunnable(this));
	}
final AudioConnectionFragment fragment;
}
