/*
 * Forwards each tab change to the preview dialog's selectTab. The dialog detaches this listener
 * while resetting a refused image-tab choice.
 */
package com.att.connect;

import android.widget.RadioGroup;

final class PreviewTabCheckedListener implements RadioGroup.OnCheckedChangeListener
{
    final AppSharingPreviewDialogFragment preview;
    
    PreviewTabCheckedListener(AppSharingPreviewDialogFragment preview)
    {
        this.preview = preview;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId)
    {
        this.preview.selectTab(checkedId);
    }
}
