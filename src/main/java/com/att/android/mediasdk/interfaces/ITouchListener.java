/*
 * Receives Android MotionEvent objects forwarded from the video scene.
 */
package com.att.android.mediasdk.interfaces;

import android.view.MotionEvent;

public interface ITouchListener {

    void onTouchEvent(final MotionEvent ev);
}
