/*
 * Runs the layout's moveInLayoutCommand on every click and keeps no state of its own.
 */
package com.att.connect.widgets;

import android.view.View;

final class MoveInLayoutClickListener implements View.OnClickListener {
    private final TabletOnlineLayout layout;

    MoveInLayoutClickListener(TabletOnlineLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onClick(View v) {
        layout.moveInLayoutCommand.execute();
    }
}
