package com.att.util;

import com.att.bandwidth.ChannelRegistry.ChangeDirection;
import com.att.log.Logger2;

public final class AppSharingPriorityLogger {
    private static Logger2.LogListener logListener = new LogCallbackAdapter();

    public static void handleLogMessage(String logText) {
        // check whether a channel priority is about to change; the policy names a channel as
        // "<name>(<priority>)" (PriorityChannel)
        int idx = logText.indexOf("AS(2)");
        // Application sharing is checked first. A line that matches both phrases reports only
        // "AS".
        if (idx != -1) {
            // 5 is the length of the matched phrase, so the search for the direction starts after
            // it.
            idx += 5;
            notifyPriorityChange(logText, idx, "AS");
        } else {
            idx = logText.indexOf("Video(1)");
            if (idx != -1) {
                // 8 is the length of "Video(1)".
                idx += 8;
                notifyPriorityChange(logText, idx, "V");
            }
        }
    }

    private static void notifyPriorityChange(final String message, final int offset, final String mediaType) {
        // "will be raised" wins if both phrases follow the offset. A line with neither is ignored.
        if (message.indexOf("will be raised", offset) != -1) {
            com.att.connect.widgets.PriorityChangeNotifier.INSTANCE.onPriorityChange(mediaType, ChangeDirection.WILL_RAISE);
        } else if (message.indexOf("will be lowered", offset) != -1) {
            com.att.connect.widgets.PriorityChangeNotifier.INSTANCE.onPriorityChange(mediaType, ChangeDirection.WILL_LOWER);
        }
    }

    public static void registerLogger() {
        Logger2.addListener(logListener);
    }
}
