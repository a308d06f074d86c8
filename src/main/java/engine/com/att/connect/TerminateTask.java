package engine.com.att.connect;

import engine.com.att.connect.states.StateTerminating;

/**
 * Switches the controller's state machine to a new StateTerminating through setStateAsync, passing
 * the stored reason and immediate flag.
 */
public final class TerminateTask
  implements Runnable
{
  final ConnectController conference;
  final String reason;
  final boolean immediate;

  public TerminateTask(ConnectController paramConferenceController, String paramString, boolean paramBoolean)
  {
    this.conference = paramConferenceController;
    this.reason = paramString;
    this.immediate = paramBoolean;
  }

  @Override
  public final void run()
  {
    // The two nulls fill the second and third constructor arguments of StateTerminating; the
    // reason and the immediate flag follow them.
    this.conference.stateMachine.setStateAsync(new StateTerminating(this.conference.stateMachine, null, null, this.reason, this.immediate));
  }
}
