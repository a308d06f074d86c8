/*
 * Controls a video scene: active layer, layout mode, touch forwarding through ITouchListener, and
 * foreground or background transitions.
 */
package com.att.android.mediasdk.interfaces;

public interface IAttVideoScene {

    void setActiveSpeackerId(final int layerId);

    void setVideoSceneLayout(final int layout);

    void setTouchEventListener(final ITouchListener listener);

    void enterToForeground();

    void enterToBackground();
}
