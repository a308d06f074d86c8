/*
 * Handles ChangeNameDialog's cancel button by calling cancelChanges. That method dismisses at once
 * when no name was entered and otherwise asks for confirmation first.
 */
package com.att.connect;

import android.view.View;

final class ChangeNameCancelLinkListener
	implements View.OnClickListener
{

	final ChangeNameDialog fragment;

	// ------~ Constructors ----------------------------------------------------------------------

	ChangeNameCancelLinkListener(final ChangeNameDialog fragment) {
		this.fragment = fragment;
	}

	// ------~ Methods overrides ------------------------------------------------------------------

	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(final View arg0) {
		this.fragment.cancelChanges();
	}
}
