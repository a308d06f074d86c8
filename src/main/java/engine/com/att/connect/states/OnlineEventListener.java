/*
 * Ends the call through the ConnectController singleton whenever a bandwidth channel closes. It
 * does not check which channel closed and does not use the stored online state.
 */
package engine.com.att.connect.states;

import com.att.bandwidth.Channel;
import com.att.bandwidth.ChannelCloseHandler;

import engine.com.att.connect.ConnectController;

final class OnlineEventListener implements ChannelCloseHandler {
    final StateOnline online;

    OnlineEventListener(StateOnline state) {

        super();
        online = state;
    }
    @Override
    public final void onChannelClosed(final Channel channel) {
        ConnectController.InstanceHolder.instance.endCall();
    }
}
