/*
 * Applies remote application-sharing mode changes to the whiteboard pane of the shared activity.
 * onDown marks sharing active, cancels any pending recovery, pauses the whiteboard menu and shows
 * downFragment. onIdle marks sharing inactive and schedules AppSharingRecoveryTask 500 ms later,
 * so an onDown arriving within that window cancels the hide. onBitrate turns bitrate codes into
 * toasts, a label, or hiding the whiteboard.
 */
package com.att.connect;

import com.att.appsharing.control.SessionModeListener;
import com.att.log.Logger2;

final class AppSharingSlowStreamListener implements SessionModeListener {

  final OnlineActivity activity;

  /**
   * A single shared instance, so that removeCallbacks in onDown cancels exactly the runnable that
   * onIdle posted.
   */
  private final Runnable deferredHide = new AppSharingRecoveryTask(this);

  AppSharingSlowStreamListener(OnlineActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onIdle() {
    this.activity.appSharingActive = false;
    // Example: onIdle at 0 ms and onDown at 300 ms removes this callback before it runs, so the
    // whiteboard stays in the down state.
    this.activity.onlineLayout.postDelayed(this.deferredHide, 500L);
  }

  @Override
  public final void onDown() {
    this.activity.onlineLayout.removeCallbacks(this.deferredHide);
    this.activity.appSharingActive = true;
    // This is read before showFragment changes the fragment; when it was hidden, sharingShownTask
    // is posted at the end.
    boolean isWhiteboardFragmentHidden = this.activity.whiteboardFragment.isHidden();
    this.activity.whiteboardFragment.pauseMenu();
    WhiteboardFragment localWhiteboardFragment = this.activity.whiteboardFragment;
    localWhiteboardFragment.showFragment(localWhiteboardFragment.downFragment);
    this.activity.onlineLayout.refreshRightPaneVisibility();
    Logger2.log("AS is " + OnlineActivity.describeConnection(this.activity.appSharingConnected, this.activity.appSharingActive) + " wbFragment.isHidden=" + isWhiteboardFragmentHidden);
    if (isWhiteboardFragmentHidden) {
      this.activity.uiHandler.post(this.activity.sharingShownTask);
    }
  }

  @Override
  public final void onBitrate(int bitrate) {
    WhiteboardFragment localWhiteboardFragment = this.activity.whiteboardFragment;
    // Bitrate events are ignored when the event is off, when the local user is a presenter, or
    // when downFragment is detached.
    if (localWhiteboardFragment.sessionManager.isEventEnabled() || localWhiteboardFragment.sessionManager.participantManager.getActiveParticipant().isPresenter() || (localWhiteboardFragment.downFragment.isDetached())) {
      Logger2.d("Ignore onSlowStream notification: isEventOff = %s, isPresenter = %s , AppSharingDownFragment.isDetached = %s ", new Object[]{Boolean.valueOf(localWhiteboardFragment.sessionManager.isEventEnabled()), Boolean.valueOf(localWhiteboardFragment.sessionManager.participantManager.getActiveParticipant().isPresenter()), Boolean.valueOf(localWhiteboardFragment.downFragment.isDetached())});
      return;
    }  if (bitrate == -1) {
    localWhiteboardFragment.noItemsView.setLabel(R.string.wb_was_closed_connection);
  }
    WhiteboardFragment2 localWhiteboardFragment2 = localWhiteboardFragment.downFragment;
    switch (bitrate) {
      default:
        return;
      case 1: {
        OnlineActivityHost host = (OnlineActivityHost) localWhiteboardFragment2.getActivity();
        OnlineActivity.ChatState chatState;
        // getActivity returns null once the fragment is detached from its activity; then no
        // ChatState is read and no toast shows.
        if (host == null) {
          chatState = null;
        } else {
          chatState = host.getConferenceState();
        }
        // The poor network warning is shown only once
        if (chatState != null && !chatState.poorNetworkShown) {
          chatState.poorNetworkShown = true;
          localWhiteboardFragment2.showToast(R.string.wb_poor_network_connection);
        }
        return;
      }
      case 0:
        localWhiteboardFragment2.showToast(R.string.wb_was_reconnected);
        return;
      case -1:
    }
    // Only bitrate -1 reaches this line, because every other case returns.
    localWhiteboardFragment2.hideWhiteboard();
  }
}
