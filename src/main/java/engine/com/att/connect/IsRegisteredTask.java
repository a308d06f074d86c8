/*
 * Deferred call that runs isAudioEnabled on the state that is current when the task executes.
 */
package engine.com.att.connect;

final class IsRegisteredTask implements Runnable {
    @Override
    public final void run() {
        outer.stateMachine.currentState.isAudioEnabled();
    }
    
    IsRegisteredTask(final ConnectController controller) {
        this.outer = controller;
    }
    
    final ConnectController outer;
}
