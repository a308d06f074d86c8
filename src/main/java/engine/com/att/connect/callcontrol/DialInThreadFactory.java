/*
 * A thread factory that gives every thread it creates the name di_internal, so those threads can
 * be picked out in thread dumps and logs.
 */
package engine.com.att.connect.callcontrol;

import java.util.concurrent.ThreadFactory;

public final class DialInThreadFactory implements ThreadFactory {
    final DialInManager manager;

    public DialInThreadFactory(DialInManager manager2) {
        this.manager = manager2;
    }

    @Override // java.util.concurrent.ThreadFactory
    public final Thread newThread(Runnable r) {
        return new Thread(r, "di_internal");
    }
}
