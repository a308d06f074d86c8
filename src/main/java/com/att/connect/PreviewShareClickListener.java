/*
 * Share button handler that starts sharing on the preview's current inner widget with a null
 * follow-up action.
 */
package com.att.connect;

import android.view.View;

final class PreviewShareClickListener implements View.OnClickListener
{
    final AppSharingPreviewDialogFragment preview;

    PreviewShareClickListener(AppSharingPreviewDialogFragment preview)
    {
        this.preview = preview;
    }

    @Override
    public void onClick(View v)
    {
        this.preview.innerWidget.startSharing(null);
    }
}
