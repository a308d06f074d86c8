package com.att.connect.validator;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Accepts the characters of an e-mail address: ASCII letters and digits, '@', '.' and the other
 * marks an address may hold. Spaces and anything else drop the whole insert.
 */
public final class EmailFilter implements InputFilter {

	private static final String ADDRESS_MARKS = "@.!#$%&'*+-/=?^_`{|}~";

	private static final EmailFilter instance;

	static {
		instance = new EmailFilter();
	}

	private EmailFilter() {}

	public static EmailFilter getInstance() {
		return instance;
	}

	/**
	 * Returns "" to drop the whole insert if any char is rejected, null to keep it unchanged.
	 */
	@Override
	public final CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		for (int i = start; i < end; i++) {
			if (!isAllowedChar(source.charAt(i))) {
				return "";
			}
		}

		return null;
	}

	public static boolean isAllowedChar(char c) {
		return c >= '0' && c <= '9' || c != ' ' && LetterSpaceFilter.isLetterOrSpace(c) || ADDRESS_MARKS.indexOf(c) >= 0;
	}

}
