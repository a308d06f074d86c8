package com.att.connect;

import android.app.Dialog;
import android.content.Context;

import com.att.util.UiHelper;

/**
 * Translucent dialog for the conference info; its height is set once it is attached to a window.
 */
final class ConferenceInfoDialog extends Dialog {
    final ConferenceInfoFragment fragment;

    ConferenceInfoDialog(ConferenceInfoFragment fragment, Context context) {
        super(context, R.style.TranslucentDialog);
        this.fragment = fragment;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs after super, so the window is attached; the height is applied again on every
        // attach.
        UiHelper.setCenteredHeight(getWindow(), R.dimen.conf_info_height);
    }
}
