/*
 * Starts the indicator's fade by posting its mFadeRunnable, but only if mFades is still set when
 * it runs.
 */
package com.att.connect.ftbn;

final class StartFadeRunnable implements Runnable {
    final UnderlinePageIndicator indicator;

    StartFadeRunnable(UnderlinePageIndicator indicator) {
        this.indicator = indicator;
    }

    @Override
    public final void run() {
        if (indicator.mFades) {
            indicator.post(indicator.mFadeRunnable);
        }
    }
}
