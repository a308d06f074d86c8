/*
 * A thread factory that gives every thread it creates the name callme_probe, so those threads can
 * be picked out in thread dumps and logs.
 */
package engine.com.att.connect.callcontrol;

import java.util.concurrent.ThreadFactory;

public final class CallMeThreadFactory implements ThreadFactory {
    final CallMeManager manager;

    public CallMeThreadFactory(CallMeManager manager2) {
        this.manager = manager2;
    }

    @Override // java.util.concurrent.ThreadFactory
    public final Thread newThread(Runnable r) {
        return new Thread(r, "callme_probe");
    }
}
