package engine.com.att.connect;

final class IsRegisteredTask implements Runnable {
    @Override
    public final void run() {
        // Reads registration from the state current at run time.
        boolean result = outer.stateMachine.currentState.isAudioEnabled();
        (new Object[1])[0] = result;
    }
    
    IsRegisteredTask(final ConnectController controller) {
        this.outer = controller;
    }
    
    final ConnectController outer;
}
