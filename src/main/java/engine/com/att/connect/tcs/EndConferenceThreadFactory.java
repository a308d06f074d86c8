/*
 * Thread factory that names each thread it creates end_conference, so the thread can be picked out
 * in thread dumps; it also keeps a reference to its session.
 */
package engine.com.att.connect.tcs;

import java.util.concurrent.ThreadFactory;

final class EndConferenceThreadFactory implements ThreadFactory {
    EndConferenceThreadFactory(final ConferenceSession owner) {
        this.owner = owner;
    }

    final ConferenceSession owner;

    @Override
    public final Thread newThread(Runnable runnable) {
        return new Thread(runnable, "end_conference");
    }
}
