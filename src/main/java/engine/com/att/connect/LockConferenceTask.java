/*
 * Passes a lock state to the controller's current state, then tracks the press as Lock or Unlock.
 */
package engine.com.att.connect;

import engine.com.att.errors.Analytics;

public final class LockConferenceTask
  implements Runnable
{
  final ConnectController conference;
  final int lockState;

  public LockConferenceTask(ConnectController paramConferenceController, int paramInt)
  {
    this.conference = paramConferenceController;
    this.lockState = paramInt;
  }

  @Override
  public final void run()
  {
    this.conference.stateMachine.currentState.lockConference(this.lockState);
    String str;
    // Only the value 1 is tracked as locking; 0 and every other value are tracked as Unlock
    // Conference.
    if (this.lockState == 1) {
      str = "Lock Conference";
    } else {
      str = "Unlock Conference";
    }
    Analytics.Connect.trackEvent("UI", "Button Press", str);
  }
}
