/*
 * Posted by SharingWidgetListener after a failed start. It makes one more start attempt with the
 * widget's current sharing view and logs an error if that attempt also fails.
 */
package com.att.connect;

import com.att.log.Logger2;

final class RestartSharingRunnable implements Runnable
{
    final SharingWidgetListener listener;
    
    RestartSharingRunnable(SharingWidgetListener listener)
    {
        this.listener = listener;
    }
    
    @Override
    public void run()
    {
        if (listener.fragment.sharingController.startSharing(this.listener.fragment.innerWidget.getSharingView()) == false)
        {
            Logger2.error(new Exception(), "Could not start sharing. Sharing view might be detached.");
        }
    }
    
}
