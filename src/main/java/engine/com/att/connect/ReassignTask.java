/*
 * Sends an emoticon for the stored participant id through the current state. It does so only when
 * the active participant is not a null object and that participant's raised-hand value differs
 * from the id.
 */
package engine.com.att.connect;

public final class ReassignTask
  implements Runnable
{
  final ConnectController conference;
  final int participantId;

  public ReassignTask(ConnectController paramConferenceController, int paramInt)
  {
    this.conference = paramConferenceController;
    this.participantId = paramInt;
  }

  @Override
  public final void run()
  {
    if (!this.conference.participantManager.getActiveParticipant().isNull() && this.conference.participantManager.getActiveParticipant().getRaisedHand() != this.participantId)
    {
      this.conference.stateMachine.currentState.sendEmoticon(this.participantId);
    }
  }
}
