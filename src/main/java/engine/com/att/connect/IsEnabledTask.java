/*
 * Deferred call that runs isModeEnabled on the state that is current when the task executes.
 */
package engine.com.att.connect;

final class IsEnabledTask implements Runnable {
    @Override
    public final void run() {
        outer.stateMachine.currentState.isModeEnabled();
    }
    
    IsEnabledTask(final ConnectController controller) {
        this.outer = controller;
    }
    
    final ConnectController outer;
}
