/*
 * Applies the same non-blank rule as NonBlankValidator, both as a singleton Validator and as the
 * static checkText for callers without an instance; null and "  " fail, " a " passes.
 */
package com.att.connect.validator;

import org.apache.commons.lang3.StringUtils;

public final class RequiredTextValidator implements Validator {

	private static final RequiredTextValidator instance;
	
	static {
		instance = new RequiredTextValidator();
	}
	
	private RequiredTextValidator() { }
	
	public static RequiredTextValidator getInstance() {
		return instance;
	}

	public static boolean checkText(CharSequence text) {
		return StringUtils.isNotBlank(text);
	}
	
	@Override
	public final boolean validate(CharSequence text) {
		return StringUtils.isNotBlank(text);
	}
	
	
}
