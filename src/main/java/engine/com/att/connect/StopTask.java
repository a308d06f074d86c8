/*
 * Deferred call that runs isRecording on the state that is current when the task executes.
 */
package engine.com.att.connect;

final class StopTask implements Runnable {
    @Override
    public final void run() {
        outer.stateMachine.currentState.isRecording();
    }
    
    StopTask(final ConnectController controller) {
        this.outer = controller;
    }
    
    final ConnectController outer;
}
