/*
 * ImageView for the tablet microphone button; only the XML-inflation constructor sets the mic-off
 * background, while the code-only constructor keeps the default.
 */
package com.att.connect.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.att.connect.R;

public class TabletAudioButtonView extends ImageView {
    public TabletAudioButtonView(Context context) {
        super(context);
    }

    public TabletAudioButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.drawable.action_bar_mic_off);
    }
}
