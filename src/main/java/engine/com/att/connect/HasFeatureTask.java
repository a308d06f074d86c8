/*
 * Deferred call that passes the feature string to isTextAudioEnabled on the state that is current
 * when the task runs.
 */
package engine.com.att.connect;

public final class HasFeatureTask implements Runnable {
    @Override
    public final void run() {
        outer.stateMachine.currentState.isTextAudioEnabled(this.feature);
    }
    
    public HasFeatureTask(final ConnectController controller, final String feature) {
        this.outer = controller;
        this.feature = feature;
    }
    
    final ConnectController outer;
    final String feature;
}
