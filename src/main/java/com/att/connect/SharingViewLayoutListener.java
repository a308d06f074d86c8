/*
 * Global layout listener on the shared view. It restarts the sharing session when the view changes
 * size during active, unpaused up-mode sharing, then runs the fragment's pending postLayoutAction.
 * After each pass it stores the view size in the fragment so the next pass can compare against it.
 */
package com.att.connect;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Toast;

import com.att.appsharing.control.SharingController;
import com.att.log.Logger2;
import com.att.util.CallUiUtils;

final class SharingViewLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
    final AppSharingUpFragment fragment;
    
    SharingViewLayoutListener(AppSharingUpFragment fragment)
    {
        this.fragment = fragment;
    }
    
    @Override
    public void onGlobalLayout()
    {
        View view = this.fragment.innerWidget.getSharingView();
        int newViewWidth = view.getWidth();
        int newViewHeight = view.getHeight();
        // A restart needs a known earlier size (not -1), a non-zero new size and a changed width
        // or height. For example, 800x600 to 600x800 restarts. The first pass after -1, or a 0x0
        // pass, only records the size.
        if ( this.fragment.sharingController.mode == SharingController.SessionMode.UP && 
                this.fragment.innerWidget.isSharing() && this.fragment.sharingController.isPaused() == false &&
                this.fragment.viewWidth != -1 && this.fragment.viewHeight != -1 && 
                newViewWidth != 0 && newViewHeight != 0 && 
                (newViewWidth != this.fragment.viewWidth || newViewHeight != this.fragment.viewHeight))
        {
            Logger2.debug("sharing view dimens changed. restart sharing. w: " + this.fragment.viewWidth + "=>" + newViewWidth + ", h: " + this.fragment.viewHeight + "=>" + newViewHeight);
            // The session is reset before startSharing, so capture restarts at the new dimensions.
            this.fragment.sharingController.resetSession();
            if (this.fragment.sharingController.startSharing(view) == false)
            {
                Logger2.error(new Exception(), "Could not restart sharing. Sharing view might be detached.");
                CallUiUtils.showToastResource(R.string.app_sharing_cannot_restart, Toast.LENGTH_LONG);
            }
        }
        
        if (this.fragment.postLayoutAction != null)
        {
            // Runs once, then is cleared, so later layout passes do not repeat it.
            this.fragment.postLayoutAction.run();
            this.fragment.postLayoutAction = null;
        }
        // Stored after the check, so the comparison always uses the previous pass.
        this.fragment.viewWidth = newViewWidth;
        this.fragment.viewHeight = newViewHeight;
    }

}
