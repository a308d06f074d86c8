/*
 * Asks the current state to dial out to a phone number with the caller's name details, then
 * records an "Invite by Phone" UI analytics event.
 */
package engine.com.att.connect;

import engine.com.att.errors.Analytics;

public final class InvitePhoneTask implements Runnable {
    @Override
    public final void run() {
        // The event is tracked only after dialOut returns, so an exception thrown from dialOut
        // skips it.
        this.outer.stateMachine.currentState.dialOut(this.firstName, this.lastName, this.areaCode, this.countryCode, this.phoneNumber);
        Analytics.Connect.trackEvent("UI", "Button Press", "Invite by Phone");
    }
    
    public InvitePhoneTask(final ConnectController controller, final String firstName, final String lastName, final String areaCode, final String countryCode, final String phoneNumber) {
        this.outer = controller;
        this.code = -1;
        this.firstName = firstName;
        this.lastName = lastName;
        this.areaCode = areaCode;
        this.countryCode = countryCode;
        this.phoneNumber = phoneNumber;
    }
    
    final ConnectController outer;
    final int code;
    final String firstName;
    final String lastName;
    final String areaCode;
    final String countryCode;
    final String phoneNumber;
}
