package com.att.util;

import com.att.bandwidth.ChannelRegistry.ChangeDirection;
import com.att.log.Logger2;

public final class AppSharingPriorityLogger {
    private static Logger2.LogListener logListener = new LogCallbackAdapter();

    public static void handleLogMessage(String logText) {
        // check whether a channel priority is about to change
        int idx = logText.indexOf("Application Sharing; priority=2");
        // Application sharing is checked first. A line that matches both phrases reports only
        // "AS".
        if (idx != -1) {
            // 31 is the length of the matched phrase, so the search for the direction starts after
            // it.
            idx += 31;
            notifyPriorityChange(logText, idx, "AS");
        } else {
            idx = logText.indexOf("Video; priority=1");
            if (idx != -1) {
                // 17 is the length of "Video; priority=1".
                idx += 17;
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
