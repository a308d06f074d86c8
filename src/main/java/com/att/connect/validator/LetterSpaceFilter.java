/*
 * Input filter that accepts an inserted run only when every character is an ASCII letter or a
 * space, and otherwise discards the whole run; isLetterOrSpace is also used by AlphanumericFilter.
 */
package com.att.connect.validator;

import android.text.InputFilter;
import android.text.Spanned;

public final class LetterSpaceFilter implements InputFilter{

	private static final LetterSpaceFilter instance;
	
	static {
		instance = new LetterSpaceFilter();
	}
	
	private LetterSpaceFilter() {}
	
	@Override
	public final CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		String result = "";
		for(int i = start; i < end; i++) {
			char c = source.charAt(i);
			
			if (! isLetterOrSpace(c)) {
				// Returning "" discards the whole inserted range, so typing "é" or pasting "ab1"
				// adds nothing; null keeps the text unchanged.
				return result;
			}
		}
		
		return null;
	}
	
	/**
	 * Accented and non-Latin letters fall outside both ranges and are rejected.
	 */
	public static boolean isLetterOrSpace(char c) {
		return 
				c >= 'a' && c <= 'z'  	// lower alpha chars
			||	c >= 'A' && c <= 'Z'	// upper alpha chars
			|| c == ' ';					// space char
	}

}
