package engine.com.att.connect;

import engine.com.att.errors.Analytics;

/**
 * Runs the phone invite on whichever state is current when the task executes, then records the
 * button-press analytics event.
 */
public final class InvitePhoneTask implements Runnable {
    @Override
    public final void run() {
        this.outer.stateMachine.currentState.canPerformFiveTextAction(this.first, this.second, this.third, this.fourth, this.fifth);
        Analytics.Connect.trackEvent("UI", "Button Press", "Invite by Phone");
    }
    
    public InvitePhoneTask(final ConnectController controller, final String first, final String second, final String third, final String fourth, final String fifth) {
        this.outer = controller;
        this.code = -1;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
    }
    
    final ConnectController outer;
    final int code;
    final String first;
    final String second;
    final String third;
    final String fourth;
    final String fifth;
}
