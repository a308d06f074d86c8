package com.att.connect;

/**
 * Ready check.
 */
public interface ReadyCheck {

	/**
	 * Checks if is ready.
	 * @return true, if is ready
	 */
	boolean isReady();
}
