/*
 * Process-wide background thread named "Engine". The holder class creates and starts it on first
 * access to InstanceHolder.instance, so callers always get a HandlerThread that is already
 * running.
 */
package engine.com.att.connect;

import android.os.HandlerThread;

public final class EngineThread {
    public HandlerThread thread;
    
    private EngineThread() {
        this.thread = new HandlerThread("Engine");
        this.thread.start();
    }
    
    public static final class InstanceHolder {
        public static final EngineThread instance;
        
        static {
            instance = new EngineThread();
        }
    }
}
