/*
 * Deferred call that runs isSessionActive on the state that is current when the task executes.
 */
package engine.com.att.connect;

public final class IsConnectedTask implements Runnable {
    @Override
    public final void run() {
        outer.stateMachine.currentState.isSessionActive();
    }
    
    public IsConnectedTask(final ConnectController controller) {
        this.outer = controller;
    }
    
    final ConnectController outer;
}
