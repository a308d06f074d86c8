package com.att.connect.widgets;

import android.view.View;

/**
 * The whiteboard audio button of the phone layout runs the layout's audio action, if one is set.
 */
final class AudioButtonClickListener implements View.OnClickListener {
	final WhiteboardHandsetLayout layout;

	AudioButtonClickListener(WhiteboardHandsetLayout layout) {
		this.layout = layout;
	}

	@Override
	public final void onClick(View v) {
		if (layout.audioActionListener != null) {
			layout.audioActionListener.onAudioAction();
		}
	}
}
