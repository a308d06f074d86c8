package engine.com.att.connect;

public final class SetStateTask
  implements Runnable
{
  final ConnectController conference;
  final boolean steppedIn;

  public SetStateTask(ConnectController paramConferenceController, boolean paramBoolean)
  {
    this.conference = paramConferenceController;
    this.steppedIn = paramBoolean;
  }

  @Override
  public final void run()
  {
    // An active video call is ended before the new state is applied to the current state.
    if (this.conference.isVideoReady()) {
      this.conference.endCall();
    }
    this.conference.stateMachine.currentState.stepOut(this.steppedIn);
  }
}
