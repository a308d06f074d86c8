package com.att.connect;

import android.content.DialogInterface;

/**
 * A listener for the onCancel event of a waiting room dialog.
 */
final class AttWaitingRoomDismissCancelListener
	implements DialogInterface.OnCancelListener {

	final AttWaitingRoomActivity activity;

	// ------~ Constructors ----------------------------------------------------------------------

	AttWaitingRoomDismissCancelListener(final AttWaitingRoomActivity activity) {
		this.activity = activity;
	}

	// ------~ Methods overrides ------------------------------------------------------------------

	/*
	 * (non-Javadoc)
	 * @see android.content.DialogInterface.OnCancelListener#onCancel(android.content.DialogInterface)
	 */
	@Override
	public final void onCancel(final DialogInterface dialog) {
		// Cancelling closes the dialog and then opens the home screen through UIController, the
		// same as a button press.
		dialog.dismiss();
		UIController.getInstance().openHomeScreenClearing();
	}
}
