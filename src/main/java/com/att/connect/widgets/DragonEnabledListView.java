/*
 * A ListView that also feeds its touches to a ViewDragHelper, so that pulling down while the list
 * already sits at its top goes to a DragListener instead of scrolling the list. DragCallback sets
 * the shared dragging flag when such a pull starts and clears it on release. While that flag is
 * set, onTouchEvent keeps events away from the list. The height saved in onLayout serves as the
 * helper's vertical drag range.
 */
package com.att.connect.widgets;

import android.content.Context;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public class DragonEnabledListView extends ListView {

	private ViewDragHelper dragHelper;
	private int viewHeight;
	private DragListener dragListener;
	private boolean dragging;
	boolean touchBlocked;

	public DragonEnabledListView(Context context) {
		super(context);
		init();
	}

	public DragonEnabledListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DragonEnabledListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// A sensitivity of 0.5 doubles the touch slop the helper waits for before it treats
		// movement as a drag.
		dragHelper = ViewDragHelper.create(this, 0.5f, new DragCallback());
		setOverScrollMode(View.OVER_SCROLL_NEVER);
		setOnScrollListener(new ListScrollListener(this));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				dragHelper.cancel();
		}

		// Evaluated before the super call so the helper sees every event; placed inside the || it
		// would be skipped whenever the list itself intercepts.
		boolean interceptByDrag = dragHelper.shouldInterceptTouchEvent(event);

		return super.onInterceptTouchEvent(event) || interceptByDrag;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try {
			if (!touchBlocked) {
				dragHelper.processTouchEvent(event);
			}
		} catch (Exception e) {
		}
		// During a pull the list gets no events, so it does not scroll along with the drag.
		if (!dragging) {
			return super.onTouchEvent(event);
		} else {
			return false;
		}

	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Stored before layout so that getViewVerticalDragRange() returns the latest height.
		viewHeight = getHeight();
		super.onLayout(changed, l, t, r, b);
	}

	private final class DragCallback extends ViewDragHelper.Callback {

		@Override
		public boolean tryCaptureView(View child, int pointerId) {
			return true;
		}

		@Override
		public int clampViewPositionVertical(View child, int top, int dy) {
			return top;
		}

		@Override
		public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
			boolean cantScrollDown = !DragonEnabledListView.this.canScrollVertically(1);
			boolean cantScrollUp = !DragonEnabledListView.this.canScrollVertically(-1);
			// A pull starts only with a downward move (dy > 0) while the list cannot scroll
			// further up; once dragging, upward moves are forwarded too. With no listener set,
			// dragging never turns true and the list keeps its normal behaviour.
			if ((dy > 0 && cantScrollUp) || ((dy <= 0 && (dragging)))) {
				if (dragListener != null) {
					dragListener.onDragScrolled2(left, dy);
					dragging = true;
				}
			}

			requestLayout();
		}

		@Override
		public void onViewReleased(View releasedChild, float xvel, float yvel) {
			// Clearing dragging here hands later touch events back to the ListView.
			if (dragging && dragListener != null) {
				dragListener.onDragReleased2(yvel);
				dragging = false;
			}
		}

		@Override
		public int getViewVerticalDragRange(View child) {
			return viewHeight;
		}
	}

	public interface DragListener {
		public void onDragScrolled2(int left, int dy);

		public void onDragReleased2(float yvel);
	}

	public void setDragonEnabledListViewDragListener(DragListener dragListener) {
		this.dragListener = dragListener;
	}
}
