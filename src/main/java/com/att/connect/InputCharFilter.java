package com.att.connect;

import android.text.InputFilter;
import android.text.Spanned;

import com.att.util.TextInputUtils;

final class InputCharFilter implements InputFilter
{
    final JoinAsHostFragment fragment;

    InputCharFilter(JoinAsHostFragment fragment)
    {
        this.fragment = fragment;
    }

    /**
     * Returning null keeps the inserted text unchanged; returning "" drops all of it, so one
     * invalid character rejects a whole paste.
     */
    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
    {
        // keep the new text if all its characters are valid, otherwise reject it
        // we are not interested in what's part of existing string and what is added now

        return TextInputUtils.isValidName(source, start, end) ? null : "";
    }
}
