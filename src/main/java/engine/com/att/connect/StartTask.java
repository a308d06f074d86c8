package engine.com.att.connect;

import android.os.Handler;

public final class StartTask implements Runnable {
    @Override
    public final void run() {
        // Assigned before start() so anything reading outer.userId during startup sees this
        // caller's id. The same id is also passed to start() directly.
        this.outer.userId = this.userId;
        this.outer.stateHolder.start(this.outer.application, this.handler, this.activityClass, this.invitation, this.firstArg, this.secondArg, this.thirdArg, this.fourthArg, this.fifthArg, this.userId, this.mode);
    }
    
    public StartTask(final ConnectController controller, final String userId, final Handler handler, final Class activityClass, final Invitation invitation, final String firstArg, final String secondArg, final String thirdArg, final String fourthArg, final String fifthArg, final int mode) {
        this.outer = controller;
        this.userId = userId;
        this.handler = handler;
        this.activityClass = activityClass;
        this.invitation = invitation;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
        this.thirdArg = thirdArg;
        this.fourthArg = fourthArg;
        this.fifthArg = fifthArg;
        this.mode = mode;
    }
    
    final ConnectController outer;
    final String userId;
    final Handler handler;
    final Class activityClass;
    final Invitation invitation;
    final String firstArg;
    final String secondArg;
    final String thirdArg;
    final String fourthArg;
    final String fifthArg;
    final int mode;
}
