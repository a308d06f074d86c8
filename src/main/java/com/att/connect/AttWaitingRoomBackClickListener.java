/*
 * Closes the waiting room through AttWaitingRoomActivity.closeAfterTcsTimeout on any button click,
 * ignoring the dialog and button arguments.
 */
package com.att.connect;

import android.content.DialogInterface;

final class AttWaitingRoomBackClickListener implements DialogInterface.OnClickListener {

	AttWaitingRoomBackClickListener(final AttWaitingRoomActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		AttWaitingRoomActivity.closeAfterTcsTimeout(this.activity);
	}

	final AttWaitingRoomActivity activity;

}
