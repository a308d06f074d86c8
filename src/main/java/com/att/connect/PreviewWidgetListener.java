/*
 * Mirrors the events of the widget shown in the preview dialog. Starting a share closes the
 * dialog, ready and revoke events enable and disable the share button, and title changes update
 * the header and back arrow. Pause, resume and stop events are ignored here.
 */
package com.att.connect;

import android.view.View;

import com.att.connect.widgets.SharingInnerWidget;

final class PreviewWidgetListener implements SharingInnerWidget.IAppShareInnerWidgetListener
{
    final AppSharingPreviewDialogFragment preview;
    
    PreviewWidgetListener(AppSharingPreviewDialogFragment preview)
    {
        this.preview = preview;
    }

    @Override
    public void onStartSharing()
    {
        // Dismissing also hides the address keyboard and then runs any pending command.
        this.preview.dismiss();
    }

    @Override
    public void onStopSharing()
    {
        
    }

    @Override
    public void onPauseSharing()
    {
        
    }

    @Override
    public void onResumeSharing()
    {
        
    }

    @Override
    public void onReadyForShare()
    {
        this.preview.shareButton.setEnabled(true);
    }

    @Override
    public void onTitleChanged(String title, boolean hasBack)
    {
        this.preview.titleText.setText(title);
        // Uses the same clickable and visibility rules as selectTab, so the back arrow matches the
        // widget's current step.
        if (hasBack)
        {
            this.preview.headerTitleButton.setClickable(true);
            this.preview.backButton.setVisibility(View.VISIBLE);
        }
        else
        {
            this.preview.headerTitleButton.setClickable(false);
            this.preview.backButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onRevokeReadyForSharing()
    {
        this.preview.shareButton.setEnabled(false);
    }
    
    
}
