package engine.com.att.connect;

public final class ApplyActionTask
  implements Runnable
{
  final ConnectController conference;
  final ConnectController.ConnectCallback action;

  public ApplyActionTask(ConnectController paramConferenceController, ConnectController.ConnectCallback paramConnectCallback)
  {
    this.conference = paramConferenceController;
    this.action = paramConnectCallback;
  }

  @Override
  public final void run()
  {
    // Hands the callback to the current state. What is done with it depends on that
    // state.
    this.conference.stateMachine.currentState.requestInviteMail(this.action);
  }
}
