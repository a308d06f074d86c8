/*
 * Sends every click on the view it is set on to the phone number widget's openPickerConditionally.
 */
package com.att.connect.widgets;

import android.view.View;

final class PhoneNumberClickListener implements View.OnClickListener {
	final PhoneNumberWidget phoneNumberWidget;

	PhoneNumberClickListener(PhoneNumberWidget phoneNumberWidget) {
		this.phoneNumberWidget = phoneNumberWidget;
	}

	@Override
	public final void onClick(View argv) {
		phoneNumberWidget.openPickerConditionally();
	}
}
