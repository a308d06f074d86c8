/*
 * Collects a screen's text fields with their validators and messages, wires live feedback onto
 * each, and reports all failures in one dialog. addField creates a FieldValidation per view and
 * picks defaults from the view's input type. The FieldValidation setters attach a
 * ValidationWatcher, which restores the normal background once text is valid, and a
 * FocusValidationListener, which sets the error background when focus leaves invalid text.
 * validateAll checks each registered field that has a validator and shows the combined message.
 */
package com.att.connect.validator;

import android.support.v4.app.FragmentActivity;
import android.text.InputFilter;
import android.text.InputType;
import android.widget.TextView;

import com.att.connect.FragmentAlertDialog;
import com.att.connect.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class ScreenValidator {
	
	/**
	 * Per-field settings. A watcher attaches only once minLength and validator are both set, and a
	 * focus listener only once errorBackground and validator are both set, so the setters work in
	 * any order.
	 */
	public static final class FieldValidation{
		final TextView view;
		
		private ValidationWatcher watcher;
		Validator validator;
		String message;
		private int errorBackground;
		private int minLength;
		
		FieldValidation(TextView view) {
			this.view = view;
		}
		
		public final FieldValidation addFilter(InputFilter filter) {
			TextView view = this.view;
			if (filter == null) {
				throw new IllegalArgumentException("filter is null");
			} else {
				InputFilter[] filters = view.getFilters();
				// The new filter is appended after the view's existing filters, so those run
				// first.
				InputFilter[] newFilters = Arrays.copyOf(filters, filters.length + 1);
				newFilters[filters.length] = filter;
				view.setFilters(newFilters);
				
				return this;
			}
		}
		
		/**
		 * The stored value is handed to ValidationWatcher as the background it restores on valid
		 * text, and it must be positive for a watcher to attach.
		 */
		public final FieldValidation setMinLength(int min){
			minLength = min;
			attachWatcher(view);
			return this;
		}
		
		public final FieldValidation setErrorBackground(int res){
			errorBackground = res;
			attachFocusListener(view);
			return this;
		}
		
		public final FieldValidation useDefaultBackgrounds() {
			setMinLength(R.drawable.md_edit_text_background_selector);
			setErrorBackground(R.drawable.md_edit_text_background_error);
			return this;
		}
		
		public final FieldValidation setValidator(Validator validator) {
			this.validator = validator;
			attachWatcher(view);
			attachFocusListener(view);
			return this;
		}
		
		
    	private void attachWatcher(TextView view) {
    		if (minLength > 0 && validator != null) {
	    		// Removing the previous watcher keeps repeated calls from stacking several
	    		// watchers on the view.
	    		if (watcher != null) {
	    			view.removeTextChangedListener(watcher);
	    		}
	    		watcher = new ValidationWatcher(view, minLength, validator);
	        	view.addTextChangedListener(watcher);
    		}
    	}
    	
    	private void attachFocusListener(TextView view) {
    		if (errorBackground > 0 && validator != null) {
    			// Each call wraps whatever focus listener is already set, so earlier listeners,
    			// including earlier FocusValidationListeners, keep running as delegates.
    			view.setOnFocusChangeListener(new FocusValidationListener(errorBackground, validator, view.getOnFocusChangeListener()));
    		}
    	}
	}

	private final FragmentActivity activity;
	private final List<FieldValidation> entries;
	
	public ScreenValidator(FragmentActivity activity) {
		this.activity = activity;
		entries = new ArrayList<FieldValidation>();
	}
	
	public final FieldValidation addField(TextView view, int format_res) {
		return addField(view, activity.getString(format_res));
	}
	
	/**
	 * Registering the same view again keeps its existing settings and only replaces its message.
	 */
	public final FieldValidation addField(TextView view, String format_string) {
		FieldValidation validation = null;
		for(FieldValidation item : entries) {
			if (item.view.equals(view)) {
				validation = item;
				break;
			}
		}
		
		if (validation == null) {
			validation = new FieldValidation(view);
			entries.add(validation);
			
			int inputType = view.getInputType();
			int backgroundRes = 0;
			int errorRes = 0;
			Validator validator = null;
			
			
			// Text-class fields get the default backgrounds and number-class fields get the digits
			// validator. The variation check below can then override the validator; for example,
			// textEmailAddress gives RequiredTextValidator plus both backgrounds.
			switch(inputType & InputType.TYPE_MASK_CLASS) {
			case InputType.TYPE_CLASS_TEXT:
				backgroundRes = R.drawable.md_edit_text_background_selector;
				errorRes = R.drawable.md_edit_text_background_error;
				break;
			case InputType.TYPE_CLASS_NUMBER:
				validator = MinLengthDigitsValidator.getInstance();
				break;
			}
			
			switch(inputType & InputType.TYPE_MASK_VARIATION) {
			case InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS:
				validator = RequiredTextValidator.getInstance();
				break;
				
			case InputType.TYPE_TEXT_VARIATION_PERSON_NAME:
				validator = NonBlankValidator.getInstance();
				break;
			}
			
			// setValidator runs first, so the later setters find the validator set. With a null
			// validator, as for plain text, nothing attaches and validateAll skips the field.
			validation.setValidator(validator)
			.setMinLength(backgroundRes)
			.setErrorBackground(errorRes);
			
		}else {
			new StringBuilder("add: trying to set for validation field that is already set: ").append(view);
		}
		
		validation.message = format_string;
		return validation;
	}
	
	/**
	 * Each failing field adds a line " - message", or just " - " when its message is null. Two
	 * failures "Name" and "Email" give " - Name\n - Email", which is inserted into the
	 * my_profile_validation_msg format. Returns true only when no field failed.
	 */
	public final boolean validateAll() {
		StringBuilder err_message = new StringBuilder();
		for(FieldValidation entry : entries) {
			if (entry.validator == null) {
				continue;
			}
			
			if (! entry.validator.validate(entry.view.getText())) {
				if (err_message.length() > 0){
					err_message.append('\n');
				}
				err_message.append(" - ");
				if (entry.message != null) {
					err_message.append(entry.message);
				}
			}
		}
		
		boolean isValid = err_message.length() == 0;
		
		if (!isValid) {
			String msg = String.format(activity.getString(R.string.my_profile_validation_msg), err_message);
			new FragmentAlertDialog.FragmentAlertDialogBuilder(activity)
			.setMessage(msg)
			.setPositiveButton(R.string.ok, null)
			.build()
			.show(activity.getSupportFragmentManager(), "validation_dialog");
		}
		return isValid;
	}
	
	/**
	 * Only drops the entries; any watcher or focus listener already on the view stays attached.
	 */
	public final void removeField(TextView view) {
		Iterator<FieldValidation> iterator = entries.iterator();
		while(iterator.hasNext()) {
			FieldValidation item = iterator.next();
			if (item.view.equals(view)) {
				iterator.remove();
			}
		}
	}

}
