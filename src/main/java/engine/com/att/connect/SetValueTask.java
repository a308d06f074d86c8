/*
 * Hands its stored string unchanged to the current state's submitTicket when run, and keeps no
 * result.
 */
package engine.com.att.connect;

public final class SetValueTask
  implements Runnable
{
  final ConnectController conference;
  final String value;

  public SetValueTask(ConnectController paramConferenceController, String paramString)
  {
    this.conference = paramConferenceController;
    this.value = paramString;
  }

  @Override
  public final void run()
  {
    this.conference.stateMachine.currentState.submitTicket(this.value);
  }
}
