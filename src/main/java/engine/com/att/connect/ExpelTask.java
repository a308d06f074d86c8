/*
 * Asks the controller's current state to expel one participant, then tracks an Expel button press
 * once that call returns, whatever it did.
 */
package engine.com.att.connect;

import engine.com.att.errors.Analytics;

public final class ExpelTask
  implements Runnable
{
  final ConnectController conference;
  final Participant participant;

  public ExpelTask(ConnectController paramConferenceController, Participant paramParticipant)
  {
    this.conference = paramConferenceController;
    this.participant = paramParticipant;
  }

  @Override
  public final void run()
  {
    this.conference.stateMachine.currentState.expelParticipant(this.participant);
    Analytics.Connect.trackEvent("UI", "Button Press", "Expel");
  }
}
