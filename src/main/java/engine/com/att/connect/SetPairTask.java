/*
 * Passes its two ints to the current state's answerPoll, type first and then response. Nothing is
 * tracked and no result is kept.
 */
package engine.com.att.connect;

final class SetPairTask
  implements Runnable
{
  final ConnectController conference;
  final int type;
  final int response;

  SetPairTask(ConnectController paramConferenceController, int paramInt1, int paramInt2)
  {
    this.conference = paramConferenceController;
    this.type = paramInt1;
    this.response = paramInt2;
  }

  @Override
  public final void run()
  {
    this.conference.stateMachine.currentState.answerPoll(this.type, this.response);
  }
}
