package engine.com.att.connect;

import engine.com.att.errors.AppRestartState;

public final class SetSessionTask implements Runnable {
    @Override
    public final void run() {
        this.outer.stateMachine.currentState.canPerformTextTripleAction(this.first, this.second, this.third);
        // Set only after setSession returns. If setSession throws, the flag stays unchanged.
        AppRestartState.Instance.sessionCreated = true;
    }
    
    
    public SetSessionTask(final ConnectController controller, final String first, final String second, final String third) {
        this.outer = controller;
        this.first = first;
        this.second = second;
        this.third = third;
    }
    
    final ConnectController outer;
    final String first;
    final String second;
    final String third;
}
