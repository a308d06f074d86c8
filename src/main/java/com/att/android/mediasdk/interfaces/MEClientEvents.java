/*
 * Integer codes for engine lifecycle events: initialized, destroyed, destroy failure, playback
 * started.
 */
package com.att.android.mediasdk.interfaces;

public interface MEClientEvents {
	public static final int ME_INITIALIZED = 1;
	public static final int ME_DESTROYED = 2;
	public static final int ME_DESTROY_FAILED = 3;
	public static final int ME_PLAYBACK_STARTED = 4;
}
