/*
 * A command, always enabled, that acts on the share dialog's inner widget according to whether
 * that widget is already sharing.
 */
package com.att.connect;

import android.widget.FrameLayout;

import com.att.connect.widgets.SharingInnerWidget;

import engine.com.att.connect.command.Command;

final class SharingToggleCommand implements Command {
  private final OnlineActivity activity;

  SharingToggleCommand(OnlineActivity activity) {
    this.activity = activity;
  }

  @Override
  public final boolean isEnabled() {
    return true;
  }

  @Override
  public final void execute() {
    // When the widget is not sharing, pending sharing starts only if one is pending; otherwise
    // nothing happens.
    if (!this.activity.shareDialog.innerWidget.isSharing()) {
      if (this.activity.pendingShare.isPending()) {
        this.activity.startPendingSharing();
      }
    } else {
      AppSharingPreviewDialogFragment dialog = this.activity.shareDialog;
      ((FrameLayout) dialog.previewLayout.findViewById(R.id.preview_dialog_frame)).removeView(dialog.innerWidget);
      // The widget was removed from the preview frame just above, so startSharing receives it
      // without that parent.
      SharingInnerWidget innerWidget = dialog.innerWidget;
      this.activity.startSharing(innerWidget);
    }
  }
}
