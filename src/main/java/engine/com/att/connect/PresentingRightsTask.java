package engine.com.att.connect;

import engine.com.att.errors.Analytics;

/**
 * Gives or takes presenting rights for one participant through the current state. It then tracks a
 * Give or Take button press.
 */
public final class PresentingRightsTask
  implements Runnable
{
  final ConnectController conference;
  final boolean giveRights;
  final Participant participant;

  public PresentingRightsTask(ConnectController paramConferenceController, boolean paramBoolean, Participant paramParticipant)
  {
    this.conference = paramConferenceController;
    this.giveRights = paramBoolean;
    this.participant = paramParticipant;
  }

  @Override
  public final void run()
  {
    this.conference.stateMachine.currentState.givePresentingRights(this.giveRights, this.participant);
    // The giveRights flag passed to givePresentingRights also chooses the event name: true gives
    // Give and false gives Take.
    if (this.giveRights)
    {
      Analytics.Connect.trackEvent("UI", "Button Press", "Give Presenting Rights");
    } else {
      Analytics.Connect.trackEvent("UI", "Button Press", "Take Presenting Rights");
    }
  }
}
