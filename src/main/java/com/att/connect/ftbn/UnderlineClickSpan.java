/*
 * Clickable text span that reports a dismissal to the registration fragment's listener. Nothing
 * happens when no listener is set.
 */
package com.att.connect.ftbn;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * Underlined link span drawn in the given link color.
 */
final class UnderlineClickSpan extends ClickableSpan {

    final RegistrationFragment fragment;
    final int linkColor;

    UnderlineClickSpan(RegistrationFragment fragment, int linkColor) {
        this.fragment = fragment;
        this.linkColor = linkColor;
    }

    @Override
    public final void onClick(View widget) {
        RegistrationFragment.RegistrationListener listener = fragment.listener;
        if (listener != null) {
            listener.onRegistrationDismissed();
        }
    }

    /**
     * Replaces the default link drawing: the text is underlined and drawn in the color given at
     * construction instead of the text view's link color.
     */
    @Override
    public final void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(true);
        ds.setColor(linkColor);
    }
}
