package engine.com.att.connect;

final class IsEnabledTask implements Runnable {
    @Override
    public final void run() {
        // Reads enabled status from the current state.
        boolean result = outer.stateMachine.currentState.isModeEnabled();
        (new Object[1])[0] = result;
    }
    
    IsEnabledTask(final ConnectController controller) {
        this.outer = controller;
    }
    
    final ConnectController outer;
}
