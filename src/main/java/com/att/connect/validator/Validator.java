/*
 * Single-method contract for deciding whether a field's text is acceptable.
 */
package com.att.connect.validator;

public interface Validator {
	
	public boolean validate(CharSequence text);

}
