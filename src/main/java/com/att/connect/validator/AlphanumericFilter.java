/*
 * Restricts input to ASCII letters, spaces and any character Character.isDigit accepts; if any
 * character in an inserted run fails, the whole run is rejected, and the letter check is borrowed
 * from LetterSpaceFilter.
 */
package com.att.connect.validator;

import android.text.InputFilter;
import android.text.Spanned;

public final class AlphanumericFilter implements InputFilter{

	private static final AlphanumericFilter instance;
	
	static {
		instance = new AlphanumericFilter();
	}
	
	private AlphanumericFilter() {}
	
	public static AlphanumericFilter getInstance() {
		return instance;
	}
	
	@Override
	public final CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		String result = "";
		for(int i = start; i < end; i++) {
			char c = source.charAt(i);
			
			if (! isAllowedChar(c)) {
				// Returning the empty string drops all of source[start, end), so pasting "ab-c"
				// inserts nothing; returning null below keeps the input as typed.
				return result;
			}
		}
		
		return null;
	}
	
	public static boolean isAllowedChar(char c) {
		return Character.isDigit(c) || LetterSpaceFilter.isLetterOrSpace(c);
	}


}
