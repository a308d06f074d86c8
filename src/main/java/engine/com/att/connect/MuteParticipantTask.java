/*
 * Forwards scope, mute state and lock state unchanged to the current state's muteParticipant, then
 * picks one of six event names to track.
 */
package engine.com.att.connect;

import engine.com.att.errors.Analytics;

public final class MuteParticipantTask
  implements Runnable
{
  final ConnectController owner;
  final int scope;
  final int muteState;
  final int lockState;

  public MuteParticipantTask(ConnectController paramConferenceController, int paramInt1, int paramInt2, int paramInt3)
  {
    this.owner = paramConferenceController;
    this.scope = paramInt1;
    this.muteState = paramInt2;
    this.lockState = paramInt3;
  }

  @Override
  public final void run()
  {
    this.owner.stateMachine.currentState.muteParticipant(this.scope, this.muteState, this.lockState);
    // Scope 0 is tracked as Mute All or Unmute All, whatever the lock state.
    if (this.scope == 0)
    {
      // A muteState of 1 counts as muting for tracking; any other value counts as unmuting.
      if (this.muteState ==1)
      {
        Analytics.Connect.trackEvent("UI", "Button Press", "Mute All");
      } else {
        Analytics.Connect.trackEvent("UI", "Button Press", "Unmute All");
        return;
      }
    } else if (this.muteState == 1)
    {
      // A lock state of -1 picks the plain event name; any other value picks the combined
      // mute-and-lock or unmute-and-unlock name.
      if (this.lockState != -1)
      {
        Analytics.Connect.trackEvent("UI", "Button Press", "Mute and Lock Participant");
      } else {
        Analytics.Connect.trackEvent("UI", "Button Press", "Mute Participant");
      }
    }
    else if (this.lockState != -1)
    {
      Analytics.Connect.trackEvent("UI", "Button Press", "Unmute and Unlock Participant");
    }
    else
    {
      Analytics.Connect.trackEvent("UI", "Button Press", "Unmute Participant");
    }
  }
}
