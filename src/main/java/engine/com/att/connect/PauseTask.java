/*
 * Deferred call that runs reset on the state that is current when the task executes.
 */
package engine.com.att.connect;

public final class PauseTask implements Runnable {
    @Override
    public final void run() {
        outer.stateMachine.currentState.reset();
    }
    
    public PauseTask(final ConnectController controller) {
        this.outer = controller;
    }
    
    final ConnectController outer;
}
