package com.att.connect.widgets;

import android.widget.AbsListView;

/**
 * Keeps the drag helper out of the touch stream while the list flings, so a fling that reaches
 * the top is not taken for a drag.
 */
final class ListScrollListener implements AbsListView.OnScrollListener {
	final DragonEnabledListView listView;

	ListScrollListener(DragonEnabledListView listView) {
		this.listView = listView;
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		listView.touchBlocked = scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING;
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
