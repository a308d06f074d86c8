/*
 * Serves as the OK button of the discard confirmation shown by ChangeNameDialog.cancelChanges. A
 * click dismisses the name dialog itself and drops the entered names without saving them.
 */
package com.att.connect;

import android.content.DialogInterface;

final class ChangeNameCancelClickListener
	implements DialogInterface.OnClickListener
{
	final ChangeNameDialog fragment;

	// ------~ Constructors ----------------------------------------------------------------------

	ChangeNameCancelClickListener(final ChangeNameDialog fragment) {
		this.fragment = fragment;
	}

	// ------~ Methods overrides ------------------------------------------------------------------

	/*
	 * (non-Javadoc)
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
	 */
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		this.fragment.dismiss();
	}
}
