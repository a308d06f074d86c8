/*
 * Fades the indicator's paint step by step: each run lowers alpha by mFadeBy, never below 0,
 * redraws, and reposts itself after 30 ms until alpha reaches 0. Alpha 255 with a step of 51 takes
 * five runs. Nothing happens while mFades is off.
 */
package com.att.connect.ftbn;

final class FadeOutRunnable implements Runnable {
    final UnderlinePageIndicator indicator;

    FadeOutRunnable(UnderlinePageIndicator indicator) {
        this.indicator = indicator;
    }

    @Override
    public final void run() {
        if (indicator.mFades) {
            final int alpha = Math.max(indicator.mPaint.getAlpha() - indicator.mFadeBy, 0);
            indicator.mPaint.setAlpha(alpha);
            indicator.invalidate();
            if (alpha > 0) {
                indicator.postDelayed(this, 30);
            }
        }
    }
}
