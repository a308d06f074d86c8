/*
 * Posted by refreshSharingState so the fragment's resumeSharing runs later on the layout's UI
 * thread.
 */
package com.att.connect;

final class ResumeSharingRunnable implements Runnable
{
    final AppSharingUpFragment fragment;
    
    ResumeSharingRunnable(AppSharingUpFragment fragment)
    {
        this.fragment = fragment;
    }
    
    @Override
    public void run()
    {
        this.fragment.resumeSharing();
    }
}
