/*
 * Deferred call that asks whichever state the controller's state machine holds when the task runs
 * to fetch accounts for the given email, passing the tag along.
 */
package engine.com.att.connect;

final class BooleanQueryTask implements Runnable {
    @Override
    public final void run() {
        outer.stateMachine.currentState.fetchAccounts(email, this.tag);
    }
    
    BooleanQueryTask(final ConnectController controller, final String email, final String tag) {
        this.outer = controller;
        this.email = email;
        this.tag = tag;
    }
    
    final ConnectController outer;
    final String email;
    final String tag;
}
