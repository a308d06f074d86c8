/*
 * When a dialog is canceled, closes the waiting room through
 * AttWaitingRoomActivity.closeAfterTcsTimeout, the same path the back click listener uses.
 */
package com.att.connect;

import android.content.DialogInterface;

final class AttWaitingRoomCancelListener implements DialogInterface.OnCancelListener {

	AttWaitingRoomCancelListener(final AttWaitingRoomActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel(final DialogInterface dialog) {
		AttWaitingRoomActivity.closeAfterTcsTimeout(this.activity);
	}

	final AttWaitingRoomActivity activity;
}
