/*
 * Accepts only non-empty text made of the characters 0-9, with a minimum length fixed at 0 in the
 * shared instance.
 */
package com.att.connect.validator;

public final class MinLengthDigitsValidator implements Validator {
	
	private static final MinLengthDigitsValidator instance;
	
	private final int minLength;
	
	static {
		instance = new MinLengthDigitsValidator();
	}
	
	private MinLengthDigitsValidator() {
		minLength = 0;
	}

	public static MinLengthDigitsValidator getInstance(){
		return instance;
	}

	@Override
	public final boolean validate(CharSequence text) {
		String string = text.toString();
		int length = minLength;
		boolean isValid = true;
		
		// matches must cover the whole string, so "" and "12a" fail while "007" passes; with
		// minLength 0 the length branch never rejects.
		if (!string.matches("\\d+")) {
			isValid = false;
		}else if (string.length() < length) {
			isValid = false;
		}
		
		return isValid;
	}

}
