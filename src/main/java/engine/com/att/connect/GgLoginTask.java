/*
 * Runs a GgLoginWorker synchronously on the calling thread; the worker reaches the controller
 * through this task's outer field.
 */
package engine.com.att.connect;

public final class GgLoginTask implements Runnable {
    @Override
    public final void run() {
        new GgLoginWorker(this).run();
    }
    
    public GgLoginTask(final ConnectController controller) {
        this.outer = controller;
    }
    
    final ConnectController outer;
}
