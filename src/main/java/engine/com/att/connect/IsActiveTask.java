package engine.com.att.connect;

public final class IsActiveTask implements Runnable {
    @Override
    public final void run() {
        // Reads active status from the state current at run time.
        boolean result = outer.stateMachine.currentState.isHostAvailable();
        (new Object[1])[0] = result;
    }
    
    public IsActiveTask(final ConnectController controller) {
        this.outer = controller;
    }
    
    final ConnectController outer;
}
