/*
 * Deferred call that runs isHostAvailable on the state that is current when the task executes.
 */
package engine.com.att.connect;

public final class IsActiveTask implements Runnable {
    @Override
    public final void run() {
        outer.stateMachine.currentState.isHostAvailable();
    }
    
    public IsActiveTask(final ConnectController controller) {
        this.outer = controller;
    }
    
    final ConnectController outer;
}
