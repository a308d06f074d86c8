package engine.com.att.connect;

final class BooleanQueryTask implements Runnable {
    @Override
    public final void run() {
        // Asks whichever state is current when the task runs, not when it was built.
        boolean result = outer.stateMachine.currentState.isTextPairActive(first, this.second);
        (new Object[1])[0] = result;
    }
    
    BooleanQueryTask(final ConnectController controller, final String first, final String second) {
        this.outer = controller;
        this.first = first;
        this.second = second;
    }
    
    final ConnectController outer;
    final String first;
    final String second;
}
