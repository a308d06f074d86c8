/*
 * Chat layout whose status bar lives in the action bar: getStatusBar returns the action view of
 * the status_bar menu item, or null until an options menu exists.
 */
package com.att.connect.widgets;

import android.content.Context;
import android.support.v4.view.MenuItemCompat;
import android.util.AttributeSet;
import android.view.View;

import com.att.connect.R;

public class TabletChatActivityLayout extends BaseChatActivityLayout {
    public TabletChatActivityLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public StatusBarWidget getStatusBar() {
        if (optionsMenu == null) {
            return null;
        }

        View statusBarView = MenuItemCompat.getActionView(optionsMenu.findItem(R.id.status_bar));

        return (StatusBarWidget) statusBarView;
    }
}
