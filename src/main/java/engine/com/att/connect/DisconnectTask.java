/*
 * When run, calls isVideoEnabled on the controller's current state and discards the returned
 * value.
 */
package engine.com.att.connect;

final class DisconnectTask
  implements Runnable
{
  final ConnectController conference;

  DisconnectTask(ConnectController paramConferenceController)
  {
    this.conference = paramConferenceController;
  }

  @Override
  public final void run()
  {
    this.conference.stateMachine.currentState.isVideoEnabled();
  }
}
