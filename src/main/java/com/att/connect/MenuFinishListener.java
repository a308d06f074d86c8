/*
 * View click listener that finishes the InfoProfileActivityAsMenu instance it holds, whatever view
 * was clicked.
 */
package com.att.connect;

import android.view.View;

final class MenuFinishListener implements View.OnClickListener {
    final InfoProfileActivityAsMenu menu;

    MenuFinishListener(InfoProfileActivityAsMenu menu) {
        this.menu = menu;
    }

    @Override
    public final void onClick(View view) {
        this.menu.finish();
    }
}
