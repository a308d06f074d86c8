package com.att.util;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Aggregates input-related utilities.
 */
public final class TextInputUtils {
    /**
     * Empty {@link TextWatcher} implementation. This is useful because
     * {@link TextWatcher} interface has unused methods.
     */
    public static class SimpleTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Checks if all characters in the sequence are valid name characters.
     *
     * @param source source sequence.
     * @param start starting index (inclusive).
     * @param end ending index (exclusive).
     * @return {@code true} if all characters are valid name characters, {@code false} otherwise.
     */
    public static boolean isValidName(CharSequence source, int start, int end) {
        // The range follows InputFilter.filter's source indices. An empty range (start == end)
        // returns true.
        for (int i = start; i < end; ++i) {
            char c = source.charAt(i);
            // Letters and digits in any script pass, plus space and hyphen. Apostrophes, dots and
            // other punctuation are rejected.
            if (!Character.isLetterOrDigit(c) && c != ' ' && c != '-') {
                return false;
            }
        }
        return true;
    }

    /**
     * Adds the filter to the text view's filters. The filter is not added again if the same
     * instance is already present, and null entries are dropped.
     *
     * @param view text view.
     * @param filter new filter.
     */
    public static void addFilter(TextView view, InputFilter filter) {
        if (view == null || filter == null) {
            return;
        }

        InputFilter[] currentFilters = view.getFilters();
        int numFilters = currentFilters.length;

        // Capacity covers the existing filters plus the one being added.
        ArrayList<InputFilter> newFilters = new ArrayList<>(numFilters + 1);
        InputFilter toAdd = filter;
        for (int i = 0; i < numFilters; i++) {
            InputFilter currentFilter = currentFilters[i];
            if (currentFilter != null) {
                newFilters.add(currentFilter);
                // This is an identity check, so an equal but distinct filter instance is still
                // added.
                if (currentFilter == toAdd) {
                    // The filter is already added.
                    toAdd = null;
                }
            }
        }
        if (toAdd != null) {
            newFilters.add(toAdd);
        }

        InputFilter[] filtersArray = new InputFilter[newFilters.size()];
        // setFilters replaces the whole array, so the old filters survive only because they were
        // copied above, with nulls dropped.
        view.setFilters(newFilters.toArray(filtersArray));
    }
}
