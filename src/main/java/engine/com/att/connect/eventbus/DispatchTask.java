/*
 * Runnable posted by EventDispatcher that reports one closed channel to every listener in the
 * given collection, in iteration order, on the thread that runs it.
 */
package engine.com.att.connect.eventbus;

import com.att.bandwidth.Channel;
import com.att.bandwidth.ChannelCloseHandler;

import java.util.Collection;

final class DispatchTask implements Runnable {
    final Collection listeners;
    final Channel event;
    final EventDispatcher dispatcher;

    DispatchTask(EventDispatcher dispatcher1, Collection collection, Channel channel) {
        dispatcher = dispatcher1;
        listeners = collection;
        event = channel;
    }

    @Override
    public final void run() {
        // Each element is cast to ChannelCloseHandler, so any other element type throws
        // ClassCastException.
        for (Object listener : listeners) {
            ((ChannelCloseHandler) listener).onChannelClosed(event);
        }
    }

}
