/*
 * Calls stopSharing on the given widget for each click; ImageSharingWidget attaches it to its stop
 * button.
 */
package com.att.connect.widgets;

import android.view.View;

final class StopSharingClickListener implements View.OnClickListener {

    private final SharingInnerWidget widget;

    StopSharingClickListener(SharingInnerWidget widget) {
        this.widget = widget;
    }

    @Override
    public final void onClick(View v) {
        widget.stopSharing();}
}
