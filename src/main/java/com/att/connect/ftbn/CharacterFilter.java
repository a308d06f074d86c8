/*
 * Input filter for a name field: it keeps typed text that TextInputUtils accepts as a name, and
 * otherwise replaces the whole inserted range with nothing.
 */
package com.att.connect.ftbn;

import android.text.InputFilter;
import android.text.Spanned;

import com.att.util.TextInputUtils;

final class CharacterFilter implements InputFilter {
    final ActivateAccountFragment owner;

    CharacterFilter(ActivateAccountFragment owner) {
        this.owner = owner;
    }

    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        return TextInputUtils.isValidName(source, start, end) ? null : "";
    }
}
