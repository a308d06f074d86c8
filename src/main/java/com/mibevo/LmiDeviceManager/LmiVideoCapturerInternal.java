package com.mibevo.LmiDeviceManager;

/**
 * Per-capturer state kept for the native capturer. The Java side only carries it over when a
 * capturer instance replaces another.
 */
class LmiVideoCapturerInternal {
}
