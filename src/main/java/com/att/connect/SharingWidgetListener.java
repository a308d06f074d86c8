/*
 * Listener on the sharing fragment's inner widget that drives SharingController. Start begins
 * sharing the widget's view, pause removes the layout listener and pauses the controller, and stop
 * resets the session. Resume revives the media session step by step. Start and stop events are
 * also passed on to the fragment's optional innerWidgetListener.
 */
package com.att.connect;

import android.view.View;
import android.widget.Toast;

import com.att.appsharing.control.SharingController;
import com.att.connect.widgets.SharingInnerWidget;
import com.att.log.Logger2;
import com.att.util.CallUiUtils;

final class SharingWidgetListener implements SharingInnerWidget.IAppShareInnerWidgetListener
{
    final AppSharingUpFragment fragment;
    
    SharingWidgetListener(AppSharingUpFragment fragment)
    {
        this.fragment = fragment;
    }
    
    @Override
    public void onStartSharing()
    {
       // On failure the user gets a toast, and RestartSharingRunnable makes one more attempt later
       // on the layout's queue.
       if (this.fragment.sharingController.startSharing(this.fragment.innerWidget.getSharingView()) == false)
        {
            Logger2.error(new Exception(), "Could not start sharing. Sharing view might be detached.");
            CallUiUtils.showToastResource(R.string.app_sharing_cannot_start, Toast.LENGTH_LONG);
            fragment.tabletLayout.post(new RestartSharingRunnable(this));
        }
        // Removing before adding keeps a single registration of the layout listener on the sharing
        // view.
        this.fragment.removeLayoutListener();
        this.fragment.addLayoutListener();
        if (this.fragment.innerWidgetListener != null)
        {
            this.fragment.innerWidgetListener.onStartSharing();
        }
    }
    
    @Override
    public void onReadyForShare()
    {
    }
    
    @Override
    public void onTitleChanged(String title, boolean hidden)
    {
    }
    
    @Override
    public void onPauseSharing()
    {
        // The listener comes off before the pause, so no layout pass restarts sharing or runs
        // postLayoutAction while paused.
        this.fragment.removeLayoutListener();
        this.fragment.sharingController.pauseSharing();
    }
    
    @Override
    public void onStopSharing()
    {
        // Goes through SharingController.getInstance(), the same singleton the fragment took in
        // onCreate.
        SharingController.getInstance().resetSession();
        if (this.fragment.innerWidgetListener != null)
        {
            this.fragment.innerWidgetListener.onStopSharing();
        }
    }
    
    @Override
    public void onRevokeReadyForSharing()
    {
    }
    
    @Override
    public void onResumeSharing()
    {
        boolean resumed = false;

        SharingController sharing = this.fragment.sharingController;
        View view = this.fragment.innerWidget.getSharingView();
        Logger2.debug("Resume application sharing");
        sharing.sharedView = view;
        // A state of 0 skips every resume step and leads to the failure toast. A state of 1 uses
        // handleStart. Any other non-zero state uses resume followed by handleStop.
        int state = sharing.checkViewSize(view);
        if (state != 0)
        {
            // The bitrate adapter is reopened before any media-session call, since both paths
            // below take it.
            sharing.bitrateAdapter.open();
            if (sharing.mediaSession == null)
            {
                // Without a media session, the resume counts as done only when the start mode was
                // PAUSE, and the mode becomes RESUME.
                if (sharing.startMode == SharingController.StartMode.PAUSE)
                {
                    sharing.startMode = SharingController.StartMode.RESUME;
                    resumed = true;
                }
            }
            else if (state == 1)
            {
                resumed = sharing.mediaSession.handleStart(view, sharing.bitrateAdapter);
            }
            else
            {
                sharing.mediaSession.resume();
                resumed = sharing.mediaSession.handleStop(view, sharing.bitrateAdapter);
            }
        }

        if (resumed == true)
        {
        }
        else
        {
            Logger2.error("Could not resume sharing. Sharing view might be detached.");
            CallUiUtils.showToastResource(R.string.app_sharing_cannot_resume, Toast.LENGTH_LONG);
        }
        // Re-added on success and failure alike, balancing the removal in onPauseSharing.
        this.fragment.addLayoutListener();
    }
}
