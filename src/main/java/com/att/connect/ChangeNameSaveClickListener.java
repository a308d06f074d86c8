/*
 * Handles ChangeNameDialog's save button by passing the dialog's validator, name views and account
 * index to ChangeNameActivity.saveName. The dialog is dismissed only when that returns true, so a
 * failed save leaves it open for correction.
 */
package com.att.connect;

import android.view.View;

final class ChangeNameSaveClickListener
	implements View.OnClickListener {
	final ChangeNameDialog fragment;

	// ------~ Constructors ----------------------------------------------------------------------

	ChangeNameSaveClickListener(final ChangeNameDialog fragment) {
		this.fragment = fragment;
	}

	// ------~ Methods overrides ------------------------------------------------------------------

	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(final View view) {
        if (ChangeNameActivity.saveName(this.fragment.validator, this.fragment.firstNameView, this.fragment.lastNameView, fragment.accountIndex)){
			this.fragment.dismiss();
		}
	}
}
