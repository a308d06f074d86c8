/*
 * Draws a bar one page wide that slides across the view as a ViewPager scrolls, and passes each
 * pager callback on to an optional second listener. setViewPager must be called first: it
 * registers the view with the pager and reads the current item, and until then onDraw draws
 * nothing. The pager callbacks update the page, offset and scroll state, and onDraw turns these
 * into the bar's position. With fades on, a scroll restores the paint to full alpha and a pause
 * posts the fade runnable; only the current page survives a save and restore.
 */
package com.att.connect.ftbn;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.att.connect.R;

/**
 * Underline under the learn slides pager that marks the current page and follows the swipe. With
 * fades on, the line fades out after the pager settles and shows again while it scrolls.
 */
public class UnderlinePageIndicator extends View implements LearnSlidesPageListener {
    /**
     * Fade timing in milliseconds: one fade frame, the whole fade, and the idle pause before a
     * fade begins.
     */
    private static final int FADE_FRAME_MS = 30;
    private static final int FADE_LENGTH_MS = 150;
    private static final int FADE_DELAY_MS = 300;

    final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    boolean mFades;
    /**
     * Alpha taken off per fade frame: 255 over 150 ms of 30 ms frames gives 51.
     */
    final int mFadeBy = 0xFF / (FADE_LENGTH_MS / FADE_FRAME_MS);
    final Runnable mFadeRunnable = new FadeOutRunnable(this);

    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    /**
     * Last pager scroll state, read by onPageScrolled and onPageSelected to decide whether to move
     * the bar or schedule a fade.
     */
    private int mScrollState;
    private int mCurrentPage;
    /**
     * Fraction of the next page showing, as reported by the pager; added to mCurrentPage to place
     * the bar between two pages.
     */
    private float mPositionOffset;

    public UnderlinePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(getResources().getColor(R.color.ftbn_button_link));
    }

    public final void setFades(boolean fades) {
        // Only a change in the setting acts; turning fades off cancels any pending fade and
        // restores full alpha so the bar stays visible.
        if (fades != mFades) {
            mFades = fades;
            if (fades) {
                post(mFadeRunnable);
            } else {
                removeCallbacks(mFadeRunnable);
                mPaint.setAlpha(0xFF);
                invalidate();
            }
        }
    }

    public final void setViewPager(ViewPager viewPager) {
        if (mViewPager == viewPager) {
            return;
        }
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        // The adapter is required because onDraw divides the width by its item count.
        if (viewPager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(this);
        mCurrentPage = viewPager.getCurrentItem();
        invalidate();
        // Once laid out, a line that fades starts its first fade-out.
        post(new StartFadeRunnable(this));
    }

    /**
     * The listener gets every pager callback after the indicator has handled it.
     */
    public final void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mViewPager == null) {
            return;
        }
        final int count = mViewPager.getAdapter().getCount();
        if (count == 0) {
            return;
        }
        // If the adapter has shrunk, the page is clamped to the last one and nothing is drawn on
        // this pass.
        if (mCurrentPage >= count) {
            mCurrentPage = count - 1;
            return;
        }
        final int paddingLeft = getPaddingLeft();
        // Example: width 300, no padding and 3 pages give a page width of 100; page 1 with offset
        // 0.5 puts the bar from 150 to 250.
        final float pageWidth = (getWidth() - paddingLeft - getPaddingRight()) / (float) count;
        final float left = paddingLeft + pageWidth * (mCurrentPage + mPositionOffset);
        canvas.drawRect(left, getPaddingTop(), left + pageWidth, getHeight() - getPaddingBottom(), mPaint);
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mCurrentPage = position;
        mPositionOffset = positionOffset;
        if (mFades) {
            if (positionOffsetPixels > 0) {
                // Shown in full while the pages move.
                removeCallbacks(mFadeRunnable);
                mPaint.setAlpha(0xFF);
            } else if (mScrollState != ViewPager.SCROLL_STATE_DRAGGING) {
                // The pager is at rest and not held by a finger, so the fade starts after
                // FADE_DELAY_MS.
                postDelayed(mFadeRunnable, FADE_DELAY_MS);
            }
        }
        invalidate();
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public final void onPageSelected(int position) {
        // A selection without a scroll (setCurrentItem without smooth scroll) moves the line here.
        if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
            mCurrentPage = position;
            mPositionOffset = 0;
            invalidate();
            if (mFades) {
                postDelayed(mFadeRunnable, FADE_DELAY_MS);
            }
        }
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        // Stored before relaying, so later onPageScrolled and onPageSelected calls act on the new
        // state.
        mScrollState = state;
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        // Only the page is restored; the offset keeps its value until the next pager callback.
        mCurrentPage = savedState.currentPage;
        requestLayout();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        SavedState savedState = new SavedState(super.onSaveInstanceState());
        savedState.currentPage = mCurrentPage;
        return savedState;
    }

    static class SavedState extends BaseSavedState {
        public static final Parcelable.Creator<SavedState> CREATOR = new SavedStateCreator();
        int currentPage;

        SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * The byte only tells this constructor apart from the one that takes the super state.
         */
        SavedState(Parcel in, byte unused) {
            // Reads in the same order writeToParcel writes: the super state first, then the page.
            super(in);
            currentPage = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(currentPage);
        }
    }
}
