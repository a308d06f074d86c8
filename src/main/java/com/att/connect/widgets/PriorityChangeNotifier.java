package com.att.connect.widgets;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.att.bandwidth.ChannelRegistry.ChangeDirection;
import com.att.connect.R;
import com.att.util.CallUiUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Tells the user when the bandwidth control is about to lower the priority of application sharing
 * ("AS") or video ("V"). The notices come from log lines, on any thread, and are shown on the main
 * thread. The same direction repeated for one media type is shown only once, so a raise re-arms
 * the notice for the next lowering.
 */
public enum PriorityChangeNotifier {
    INSTANCE;

    private final Map<String, ChangeDirection> lastDirection = new ConcurrentHashMap<String, ChangeDirection>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void onPriorityChange(final String mediaType, final ChangeDirection direction) {
        if (lastDirection.put(mediaType, direction) == direction) {
            return;
        }
        if (direction == ChangeDirection.WILL_LOWER) {
            final int textId = "V".equals(mediaType) ? R.string.video_poor_network_connection
                    : R.string.as_poor_network_connection;
            handler.post(new NoticeTask(textId));
        }
    }

    private static final class NoticeTask implements Runnable {
        final int textId;

        NoticeTask(int textId) {
            this.textId = textId;
        }

        @Override
        public void run() {
            CallUiUtils.showToastResource(textId, Toast.LENGTH_LONG);
        }
    }
}
