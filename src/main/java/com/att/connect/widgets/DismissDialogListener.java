/*
 * Closes the dialog when any of its buttons is pressed, whichever button it is.
 */
package com.att.connect.widgets;

import android.content.DialogInterface;

final class DismissDialogListener implements	DialogInterface.OnClickListener {
	final PhoneNumberWidget phoneNumberWidget;

	DismissDialogListener(PhoneNumberWidget phoneNumberWidget) {
		this.phoneNumberWidget = phoneNumberWidget;
	}

	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {
		dialog.dismiss();
	}
}
