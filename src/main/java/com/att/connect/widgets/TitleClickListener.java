/*
 * Runs the title bar widget's command on each tap, reading it at click time so that a command set
 * or replaced later takes effect.
 */
package com.att.connect.widgets;

import android.view.View;

/**
 * Title tap of FragmentTitleBarWidget; the same handling as SearchableTitleBarClickListener.
 */
final class TitleClickListener implements View.OnClickListener {
	final FragmentTitleBarWidget titleBarWidget;

	TitleClickListener(FragmentTitleBarWidget titleBarWidget) {
		this.titleBarWidget = titleBarWidget;
	}

	@Override
	public final void onClick(View v) {
		// With no command set, the tap does nothing.
		if (titleBarWidget.command != null) {
			titleBarWidget.command.execute();
		}
	}
}
