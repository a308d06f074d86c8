/*
 * Marks the captured view as changed each time it is about to draw, waking an encode task blocked
 * in awaitFrame; it always returns true so drawing proceeds.
 */
package com.att.appsharing.state;

import android.view.ViewTreeObserver;

final class ViewChangeListener implements ViewTreeObserver.OnPreDrawListener {
    final AbstractAsStarted started;

    ViewChangeListener(final AbstractAsStarted started) {
        this.started = started;
    }

    @Override
    public final boolean onPreDraw() {
        synchronized (AbstractAsStarted.viewChangedLock) {
            // Notifies only on a change from false to true, so repeated redraws before the next
            // capture wake no one again.
            if (!started.viewChanged) {
                new StringBuilder("view changed: ").append(started.view.hashCode());
                started.viewChanged = true;
                AbstractAsStarted.viewChangedLock.notifyAll();
            }
        }
        return true;
    }
}
