/*
 * A single ChannelCloseHandler that fans each close event out to its registered listeners on the
 * Android main thread. The listeners are kept in a CopyOnWriteArraySet, so they can be added and
 * removed from any thread and duplicates are ignored.
 */
package engine.com.att.connect.eventbus;

import android.os.Handler;
import android.os.Looper;

import com.att.bandwidth.Channel;
import com.att.bandwidth.ChannelCloseHandler;

import java.util.Collection;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import net.jcip.annotations.ThreadSafe;

@ThreadSafe public final class EventDispatcher implements ChannelCloseHandler {

    private Handler handler;
    private Set<ChannelCloseHandler> listeners;

    public EventDispatcher() {
      // Bound to the main looper, so listeners always run on the UI thread whatever thread reports
      // the close.
      handler = new Handler(Looper.getMainLooper());
      listeners = new CopyOnWriteArraySet<ChannelCloseHandler>();
    }

    @Override
    public final void onChannelClosed(Channel c) {
        // The live set is passed, not a copy. Its iterator snapshots the set when the task runs,
        // so a listener added before that still receives the event.
        Collection<ChannelCloseHandler> snapshot = listeners;
        handler.post(new DispatchTask(this, snapshot, c));
    }

  public final void addListener(ChannelCloseHandler channelCloseHandler) {
    listeners.add(channelCloseHandler);
  }

  public final void removeListener(ChannelCloseHandler channelCloseHandler) {
    listeners.remove(channelCloseHandler);
  }

}
