/*
 * Runs the title bar widget's command when its view is clicked, and does nothing while no command
 * is set.
 */
package com.att.connect.widgets;

import android.view.View;

final class SearchableTitleBarClickListener implements View.OnClickListener {
	final SearchableTitleBarWidget titleBarWidget;

	SearchableTitleBarClickListener(SearchableTitleBarWidget titleBarWidget) {
		this.titleBarWidget = titleBarWidget;
	}

	@Override
	public final void onClick(View v) {
		if (titleBarWidget.command != null) {
			titleBarWidget.command.execute();
		}
	}
}
