/*
 * Registered on the audio channel while the sharing fragment is started. When the channel closes
 * it hides the sharing controls, shows the poor-network toast and stops sharing if a widget
 * exists.
 */
package com.att.connect;

import com.att.bandwidth.Channel;
import com.att.bandwidth.ChannelCloseHandler;

final class SharingEventHandler implements ChannelCloseHandler
{
    final AppSharingUpFragment fragment;
    
    SharingEventHandler(AppSharingUpFragment fragment)
    {
        this.fragment = fragment;
    }
    
    @Override
    public void onChannelClosed(Channel channel)
    {
        this.fragment.hideSharingControls();
        AppSharingUpFragment.showPoorNetworkToast();
        if (this.fragment.innerWidget != null)
        {
            this.fragment.innerWidget.stopSharing();
        }
    }

}
