/*
 * Global layout listener for the waiting room that does its placement once and then unregisters
 * itself. After layout it reads the ripple image's height and derives margins from that height and
 * several dimension resources. It applies the margins to the logo and two text views and asks each
 * of them to lay out again.
 */
package com.att.connect;

import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

final class RippleLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
	RippleLayoutListener(AttWaitingRoomActivity activity, ImageView view)
	{
		this.activity = activity;
		this.view = view;
	}

	@Override
	public final void onGlobalLayout()
	{
		// Positions the logo and the text lines relative to the measured height of the ripple image.
		int size = view.getHeight();

		final Resources resources = activity.getResources();
		final int rippleMargin = resources.getDimensionPixelSize(R.dimen.waitingRoom_endRippleHeight);
		final int rippleOffset = resources.getDimensionPixelSize(R.dimen.waitingRoom_rippleVerticalAddition);
		// This is half the sum of the image height and the end-ripple dimension. For example,
		// height 300 and 40 give 170, and an offset of 10 then gives 180.
		final int mingleVerticalMargin = (size + rippleMargin) / 2;
		final int mingleVerticalTextMargin = mingleVerticalMargin + rippleOffset;
		
		final View mingleRoom = activity.findViewById(R.id.waitingRoomLogo);
		final RelativeLayout.LayoutParams mingleLayoutParams = (RelativeLayout.LayoutParams)mingleRoom.getLayoutParams();
		final int mingleRoomMargin = resources.getDimensionPixelSize(R.dimen.waitingRoom_animationMarginBottom);
		mingleLayoutParams.setMargins(0, 0, 0, mingleVerticalTextMargin + mingleRoomMargin);
		mingleRoom.requestLayout();

		final int labelMargin = resources.getDimensionPixelSize(R.dimen.waitingRoom_textMarginTop);
		// Labels are placed below the image: height plus the top animation margin, minus the text
		// margin from above, plus the text gap. For example, 300 + 20 - 180 + 8 = 148.
		final int labelTopMargin = size + resources.getDimensionPixelSize(R.dimen.waitingRoom_animationMarginTop) - mingleVerticalTextMargin + labelMargin;
		final View waitingText = activity.findViewById(R.id.waiting_text_line1);
		final RelativeLayout.LayoutParams waitingTextLayoutParams = (RelativeLayout.LayoutParams)waitingText.getLayoutParams();
		waitingTextLayoutParams.setMargins(0, labelTopMargin, 0, 0);
		waitingText.requestLayout();

		// The activating-account text gets the same top margin as the first waiting line, so the
		// two sit at the same height.
		final View activatingAccount = activity.findViewById(R.id.activating_account);
		final RelativeLayout.LayoutParams activatingAccountLayoutParams = (RelativeLayout.LayoutParams)activatingAccount.getLayoutParams();
		activatingAccountLayoutParams.setMargins(0, labelTopMargin, 0, 0);
		activatingAccount.requestLayout();

		// Older platforms use the pre-Jelly Bean method name and newer ones the current one.
		// Removing the listener keeps later layout passes from repeating this placement.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN)
		{
			view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		}
		else
		{
			view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		}
	}

	final AttWaitingRoomActivity activity;
	final ImageView view;
}
