/*
 * One-shot layout listener: after the first layout pass it unregisters itself, stores the sub-text
 * view's measured width in the fragment and asks the fragment to update the dial-in item. The
 * measured width is only meaningful once layout has run.
 */
package com.att.connect;

import android.os.Build;
import android.view.ViewTreeObserver;

final class DialInLayoutListener
    implements ViewTreeObserver.OnGlobalLayoutListener
{
   final AudioConnectionFragment fragment;
    // ------~ Constructors ----------------------------------------------------------------------

    DialInLayoutListener(AudioConnectionFragment fragment) { this.fragment = fragment; }

    // ------~ Methods overrides ------------------------------------------------------------------

    /*
     * (non-Javadoc)
     * @see android.view.ViewTreeObserver.OnGlobalLayoutListener#onGlobalLayout()
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onGlobalLayout() {
    	// The removal method was renamed in API 16, and older devices only have
    	// removeGlobalOnLayoutListener, hence the suppressed deprecation warning.
    	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
    	    // SDK version >= Build.VERSION_CODES.JELLY_BEAN
			fragment.subTextView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			} else {
	    	// SDK version < Build.VERSION_CODES.JELLY_BEAN
			fragment.subTextView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		// Unregistering comes first, so later layout passes, including any that updateDialInItem
		// causes, do not call back again.
		fragment.subTextLayoutCount = fragment.subTextView.getMeasuredWidth();
		fragment.updateDialInItem();
    }
}
