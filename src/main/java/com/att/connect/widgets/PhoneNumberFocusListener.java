package com.att.connect.widgets;

import android.view.View;

final class PhoneNumberFocusListener implements 	View.OnFocusChangeListener {
	final PhoneNumberWidget phoneNumberWidget;

	PhoneNumberFocusListener(PhoneNumberWidget phoneNumberWidget) {
		this.phoneNumberWidget = phoneNumberWidget;
	}

	@Override
        public final void onFocusChange(View v, boolean hasFocus) {
		// The picker opens only when focus is gained while the window is visible. Any other focus
		// change, including focus loss, moves focus to the area code.
		if (v.getWindowVisibility() == View.VISIBLE && hasFocus) {
			phoneNumberWidget.openPickerConditionally();	
		} else {
        	    	// keep the focus on the area code, which is the default text box
			phoneNumberWidget.areaCodeText.requestFocus();
        	}
	}
}
