/*
 * Header click handler that asks the preview dialog's current inner widget to step back through
 * doBack.
 */
package com.att.connect;

import android.view.View;

final class PreviewBackClickListener implements View.OnClickListener
{
    final AppSharingPreviewDialogFragment preview;

    PreviewBackClickListener(AppSharingPreviewDialogFragment preview)
    {
        this.preview = preview;
    }
    
    @Override
    public void onClick(View v)
    {
        this.preview.innerWidget.doBack();        
    }
    
}
