/*
 * The state change always runs first and is not affected by reportEvent. Counting and tracking
 * happen only after muteSelf returns.
 */
package engine.com.att.connect;

import engine.com.att.errors.Analytics;
import engine.com.att.errors.AppRestartState;

/**
 * Applies the local mute state through the current state. When reportEvent is true, it
 * also bumps a counter and tracks the press.
 */
final class MuteSelfTask
  implements Runnable
{
  final ConnectController conference;
  final boolean mute;
  final boolean reportEvent;

  MuteSelfTask(ConnectController paramConferenceController, boolean paramBoolean1, boolean paramBoolean2)
  {
    this.conference = paramConferenceController;
    this.mute = paramBoolean1;
    this.reportEvent = paramBoolean2;
  }

  @Override
  public final void run()
  {
    this.conference.stateMachine.currentState.muteSelf(this.mute);
    // With reportEvent false, the counters and analytics are left unchanged.
    if (this.reportEvent)
    {
      if (this.mute)
      {
        AppRestartState localAppRestartState2 = AppRestartState.Instance;
        // The counters are long fields on the shared AppRestartState instance, and each reported
        // press adds one. For example, a muteCount of 4 becomes 5.
        localAppRestartState2.muteCount = (1L + localAppRestartState2.muteCount);
        Analytics.Connect.trackEvent("UI", "Button Press", "Mute Self");
      }
      else
      {
        AppRestartState localAppRestartState1 = AppRestartState.Instance;
        localAppRestartState1.unmuteCount = (1L + localAppRestartState1.unmuteCount);
        Analytics.Connect.trackEvent("UI", "Button Press", "Unmute Self");
      }
    }
  }
}
