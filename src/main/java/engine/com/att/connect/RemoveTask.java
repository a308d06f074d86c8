/*
 * Deferred call that passes the stored value to isTextActive on the state that is current when the
 * task executes.
 */
package engine.com.att.connect;

final class RemoveTask implements Runnable {
    @Override
    public final void run() {
        outer.stateMachine.currentState.isTextActive(this.value);
    }
    
    RemoveTask(final ConnectController controller, final String value) {
        this.outer = controller;
        this.value = value;
    }
    
    final ConnectController outer;
    final String value;
}
