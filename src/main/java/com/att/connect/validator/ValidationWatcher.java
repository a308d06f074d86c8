/*
 * Text watcher that switches a field back to its normal background after each edit once its
 * Validator accepts the text. Invalid text leaves the current background alone;
 * FocusValidationListener is what sets the error state.
 */
package com.att.connect.validator;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

public final class ValidationWatcher implements TextWatcher {

	private final int backgroundRes;
	private int[] paddings;
	private final Validator validator;
	
	final TextView view;
	
	
	public ValidationWatcher(TextView view, int backgroundRes, Validator validator) {
		super();
		this.view = view;
		this.backgroundRes = backgroundRes;
		this.validator = validator;
		// Padding is captured once here and reapplied after each background change, because
		// setting a background resource also applies the drawable's padding.
		paddings = new int[4];
		paddings[0] = view.getPaddingLeft();
		paddings[1] = view.getPaddingTop();
		paddings[2] = view.getPaddingRight();
		paddings[3] = view.getPaddingBottom();
	}

	@Override
	public final void afterTextChanged(Editable s) {
		String text = s.toString();
		if (validator.validate(text)) {
			view.setBackgroundResource(backgroundRes);
			view.setPadding(paddings[0], paddings[1], paddings[2], paddings[3]);
		}
		
	}

	/**
	 * Only afterTextChanged does any work; TextWatcher requires the other two callbacks.
	 */
	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
		
	}
	

}
