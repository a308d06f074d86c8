/*
 * Forwards a click on the handset layout's audio control to the layout's audioActionListener;
 * while that listener is null the click does nothing.
 */
package com.att.connect;

import android.view.View;

final class HandsetAudioClickListener implements View.OnClickListener {
    final VideoHandsetLayout layout;

    HandsetAudioClickListener(VideoHandsetLayout layout) {
        this.layout = layout;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        if (this.layout.audioActionListener != null) {
            this.layout.audioActionListener.onAudioAction();
        }
    }
}
