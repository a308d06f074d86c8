/*
 * Passes the value, together with the controller's userId as read when the task runs, to
 * canPerformTextPairAction on the current state.
 */
package engine.com.att.connect;

final class SetStringTask implements Runnable {
    @Override
    public final void run() {
        outer.stateMachine.currentState.canPerformTextPairAction(this.value, outer.userId);
    }
    
    SetStringTask(final ConnectController controller, final String value) {
        this.outer = controller;
        this.value = value;
    }
    
    final ConnectController outer;
    final String value;
}
