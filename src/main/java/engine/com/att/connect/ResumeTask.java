/*
 * Deferred call that runs resumeMedia on the state that is current when the task executes.
 */
package engine.com.att.connect;

final class ResumeTask implements Runnable {
    @Override
    public final void run() {
        outer.stateMachine.currentState.resumeMedia();
    }
    
    ResumeTask(final ConnectController controller) {
        this.outer = controller;
    }
    
    final ConnectController outer;
}
