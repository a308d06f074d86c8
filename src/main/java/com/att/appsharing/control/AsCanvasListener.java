/*
 * Callbacks for shared-screen events: session start, stop and reset, frame bytes, mouse updates,
 * invalidation and blits.
 */
package com.att.appsharing.control;

public interface AsCanvasListener {
    public void onStart();

    void onFrameData(byte[] data, int length);

    void onMouseUpdate(MouseData mouseData);

    void onMouseMove(short x, short y);

    void onStop();

    void onReset();

    void onInvalidate();

    void onBlt();

    void onMouseIdUpdate();
}
