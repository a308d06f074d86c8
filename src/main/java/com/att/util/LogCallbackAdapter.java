/*
 * Forwards every logged line to AppSharingPriorityLogger.handleLogMessage.
 */
package com.att.util;

import com.att.log.Logger2;

final class LogCallbackAdapter implements Logger2.LogListener {

    @Override
    public final void onLog(final String text) {
        AppSharingPriorityLogger.handleLogMessage(text);
    }
}
