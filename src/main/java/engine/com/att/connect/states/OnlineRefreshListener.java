/*
 * Resets the online state's app-sharing session whenever a bandwidth channel closes, whichever
 * channel it was.
 */
package engine.com.att.connect.states;

import com.att.bandwidth.Channel;
import com.att.bandwidth.ChannelCloseHandler;

final class OnlineRefreshListener implements ChannelCloseHandler {
     final StateOnline online;
    OnlineRefreshListener(final StateOnline state) {
        super();
        online=state;
    }

    @Override
    public final void onChannelClosed(final Channel channel) {
            online.appSharing.resetSession();

    }
}
