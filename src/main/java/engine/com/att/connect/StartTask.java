/*
 * Starts the engine session. It records the user id on the controller, then passes the
 * application, handler, activity class, invitation, user details, credentials and mode to the
 * controller's state holder.
 */
package engine.com.att.connect;

import android.os.Handler;

public final class StartTask implements Runnable {
    @Override
    public final void run() {
        // userId is written to the controller before start runs, so code that reads outer.userId
        // later, such as SetStringTask, sees this value.
        this.outer.userId = this.userId;
        this.outer.stateHolder.start(this.outer.application, this.handler, this.activityClass, this.invitation, this.firstName, this.lastName, this.email, this.userName, this.password, this.userId, this.mode);
    }
    
    public StartTask(final ConnectController controller, final String userId, final Handler handler, final Class activityClass, final Invitation invitation, final String firstName, final String lastName, final String email, final String userName, final String password, final int mode) {
        this.outer = controller;
        this.userId = userId;
        this.handler = handler;
        this.activityClass = activityClass;
        this.invitation = invitation;
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
        this.userName = userName;
        this.password = password;
        this.mode = mode;
    }
    
    final ConnectController outer;
    final String userId;
    final Handler handler;
    final Class activityClass;
    final Invitation invitation;
    final String firstName;
    final String lastName;
    final String email;
    final String userName;
    final String password;
    final int mode;
}
