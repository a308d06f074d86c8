/*
 * Orders channels for the bandwidth registry by ascending priority, treating both arguments as
 * PriorityChannel wrappers.
 */
package engine.com.att.connect.eventbus;

import com.att.bandwidth.Channel;

import java.util.Comparator;

final class ChannelComparator implements Comparator {
    final ChannelManager owner;

    ChannelComparator(ChannelManager manager) {
        owner = manager;
    }

    @Override
    public final int compare(Object o, Object o1) {
        Channel c = (Channel) o;
        Channel c1 = (Channel) o1;
        // Plain subtraction, so priority 1 against 2 gives -1 and the priority-1 channel sorts
        // first.
        return ((PriorityChannel) (c)).priority - ((PriorityChannel) (c1)).priority;
    }

}
