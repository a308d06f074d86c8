/*
 * Gives each thread its own Integer, starting at Log.WARN until set.
 */
package com.att.log;

import android.util.Log;

final class DefaultLevelLocal extends ThreadLocal<Integer> {

    @Override
    protected final Integer initialValue() {
        return Log.WARN;
    }
}
