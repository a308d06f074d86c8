/*
 * Deferred call that passes the message to loginWithSecurityCode on the state that is current when
 * the task runs.
 */
package engine.com.att.connect;

final class SendTask implements Runnable {
    @Override
    public final void run() {
        outer.stateMachine.currentState.loginWithSecurityCode(this.message);
    }
    
    SendTask(final ConnectController controller, final String message) {
        this.outer = controller;
        this.message = message;
    }
    
    final ConnectController outer;
    final String message;
}
