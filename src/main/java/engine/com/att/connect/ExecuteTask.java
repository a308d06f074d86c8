/*
 * Deferred call that runs canPerformAction on whichever state the controller's state machine holds
 * when the task executes.
 */
package engine.com.att.connect;

public final class ExecuteTask implements Runnable {
    @Override
    public final void run() {
        this.outer.stateMachine.currentState.canPerformAction();
    }
    
    public ExecuteTask(final ConnectController controller) {
        this.outer = controller;
    }
    
    final ConnectController outer;
}
