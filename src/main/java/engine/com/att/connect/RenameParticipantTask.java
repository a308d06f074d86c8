/*
 * Forwards a participant id and two names to the current state's renameParticipant, then tracks a
 * Rename Participant press.
 */
package engine.com.att.connect;

import engine.com.att.errors.Analytics;

public final class RenameParticipantTask
  implements Runnable
{
  final ConnectController conference;
  final int participantId;
  final String displayName;
  final String newName;

  /**
   * The first string is stored as displayName and the second as newName, and renameParticipant
   * receives them in that order.
   */
  public RenameParticipantTask(ConnectController paramConferenceController, int paramInt, String paramString1, String paramString2)
  {
    this.conference = paramConferenceController;
    this.participantId = paramInt;
    this.displayName = paramString1;
    this.newName = paramString2;
  }

  @Override
  public final void run()
  {
    this.conference.stateMachine.currentState.renameParticipant(this.participantId, this.displayName, this.newName);
    Analytics.Connect.trackEvent("UI", "Button Press", "Rename Participant");
  }
}
