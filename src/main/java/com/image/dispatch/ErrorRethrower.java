/*
 * Runnable that, when run, throws the stored exception wrapped in a RuntimeException, so the
 * thread running it fails with that cause.
 */
package com.image.dispatch;

final class ErrorRethrower implements Runnable {
	final ImageLoader.RequestCallback callback;
	final Exception exception;

	ErrorRethrower(ImageLoader.RequestCallback callback, Exception ex) {
		this.callback = callback;
		this.exception = ex;
	}

	@Override
	public final void run() {
		throw new RuntimeException(exception);
	}
}
