/*
 * Stop callback that does nothing, used by PaintLoop until a Painter installs its own.
 */
package com.att.appsharing.view;

final class NoOpStopCallback implements PaintLoop.StopCallback {

    @Override
    public final void onStop() {
    }
}
