/*
 * Asks the current state to call back the given phone number, then marks AppRestartState as having
 * a created session.
 */
package engine.com.att.connect;

import engine.com.att.errors.AppRestartState;

public final class SetSessionTask implements Runnable {
    @Override
    public final void run() {
        this.outer.stateMachine.currentState.callMe(this.countryCode, this.areaCode, this.phoneNumber);
        // The flag is set only after callMe returns; an exception thrown from callMe leaves it
        // untouched.
        AppRestartState.Instance.sessionCreated = true;
    }
    
    
    public SetSessionTask(final ConnectController controller, final String countryCode, final String areaCode, final String phoneNumber) {
        this.outer = controller;
        this.countryCode = countryCode;
        this.areaCode = areaCode;
        this.phoneNumber = phoneNumber;
    }
    
    final ConnectController outer;
    final String countryCode;
    final String areaCode;
    final String phoneNumber;
}
