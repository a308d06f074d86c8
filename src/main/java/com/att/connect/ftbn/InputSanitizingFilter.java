/*
 * Name-field input filter that rejects an inserted range when TextInputUtils.isValidName reports
 * it invalid.
 */
package com.att.connect.ftbn;

import android.text.InputFilter;
import android.text.Spanned;

import com.att.util.TextInputUtils;

final class InputSanitizingFilter implements InputFilter {

    final FtbnUserDetailsFragment fragment;

    InputSanitizingFilter(FtbnUserDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (!TextInputUtils.isValidName(source, start, end)) {
            // Returning "" drops the whole inserted range, so nothing is inserted. Returning null
            // keeps the input unchanged.
            return "";
        }
        return null;
    }
}
