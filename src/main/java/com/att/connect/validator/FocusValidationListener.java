/*
 * Checks a text field when it loses focus and, if its Validator rejects the text, switches the
 * field to an error background. An optional existing listener runs first, so wrapping does not
 * replace earlier focus behaviour; putting the normal background back is left to
 * ValidationWatcher.
 */
package com.att.connect.validator;

import android.view.View;
import android.widget.TextView;

public final class FocusValidationListener implements View.OnFocusChangeListener {
	
	private Validator validator;
	private int errorBackground;
	private View.OnFocusChangeListener delegate;

	public FocusValidationListener(int errorBackground, Validator validator, View.OnFocusChangeListener delegate) {
		this.delegate = delegate;
        this.errorBackground = errorBackground;
        this.validator = validator;
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		if (delegate != null) {
			delegate.onFocusChange(v, hasFocus);
		}
        
        if (!hasFocus) {
            // losing focus
            TextView view = (TextView) v;
            String text = view.getText().toString();
            if (!validator.validate(text)) {
            	// Padding is saved and reapplied because setting a background resource also
            	// applies that drawable's padding, which would otherwise shift the text.
            	int paddings[] = {v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), v.getPaddingBottom()};
                v.setBackgroundResource(errorBackground);
                v.setPadding(paddings[0], paddings[1], paddings[2], paddings[3]);
            }
        }
		
	}

}
