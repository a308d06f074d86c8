/*
 * Forwards each app-share event from the tablet layout to the sharing fragment by calling its
 * takeSnapshot method.
 */
package com.att.connect;

import com.att.connect.widgets.AppShareTabletLayout;

final class AppShareLayoutAdapter implements AppShareTabletLayout.AppShareLayoutListener
{
    final AppSharingUpFragment fragment;
    
    AppShareLayoutAdapter(AppSharingUpFragment fragment)
    {
        this.fragment = fragment;
    }
    
    @Override
    public void onAppShareEvent()
    {
        this.fragment.takeSnapshot();
    }
}
