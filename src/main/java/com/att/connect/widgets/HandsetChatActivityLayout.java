package com.att.connect.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.att.connect.R;

/**
 * Handset specific implementation of chat activity layout.
 */
public class HandsetChatActivityLayout extends BaseChatActivityLayout {

    public HandsetChatActivityLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

	/**
	 * Returns the {@link com.att.connect.widgets.StatusBarWidget} of this layout.
	 */
	@Override
	public StatusBarWidget getStatusBar() {
		// Looks up the view on every call and returns null if the layout has no status_bar view.
		return (StatusBarWidget) findViewById(R.id.status_bar);
	}
}
