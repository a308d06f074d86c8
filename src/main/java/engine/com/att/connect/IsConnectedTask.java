package engine.com.att.connect;

public final class IsConnectedTask implements Runnable {
    @Override
    public final void run() {
        // Reads connection status from the state current at run time.
        boolean result = outer.stateMachine.currentState.isSessionActive();
        (new Object[1])[0] = result;
    }
    
    public IsConnectedTask(final ConnectController controller) {
        this.outer = controller;
    }
    
    final ConnectController outer;
}
