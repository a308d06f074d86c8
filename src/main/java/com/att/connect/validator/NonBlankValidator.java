/*
 * Validator that fails for null, empty or whitespace-only text, using Commons Lang's isBlank,
 * through a shared singleton.
 */
package com.att.connect.validator;

public final class NonBlankValidator implements Validator {

	private static final NonBlankValidator instance;
	
	static {
		instance = new NonBlankValidator();
	}
	
	private NonBlankValidator() {}
	
	public static NonBlankValidator getInstance() {
		return instance;
	}
	
	@Override
	public final boolean validate(CharSequence text) {
		return !org.apache.commons.lang3.StringUtils.isBlank(text);
	}
	

}
