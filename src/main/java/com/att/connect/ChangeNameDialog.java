package com.att.connect;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.att.connect.validator.ScreenValidator;

import engine.com.att.connect.ConnectController.InstanceHolder;

public final class ChangeNameDialog
	extends FragmentAlertDialog
{
	// ------~ Instance fields ---------------------------------------------------------------------

	private String savedFirstName;
	private String savedLastName;
	/**
	 * Account name inserted into the info and cancel-confirmation messages.
	 */
	private String dialogMessage;

	// ------~ Constructors ------------------------------------------------------------------------

	/**
	 * Instantiates a new change name dialog.
	 */
	public ChangeNameDialog() {
		// Back and outside touches do not close the dialog directly. They go through
		// onDismissRequest, which asks before dropping changes.
		this.setCancelable(false);
	}

	// ------~ Methods overrides -------------------------------------------------------------------

	/*
	 * (non-Javadoc)
	 * @see com.att.connect.FragmentAlertDialog#onCreateDialog(android.os.Bundle)
	 */
	@Override
	public final Dialog onCreateDialog(final Bundle savedInstanceState) {
		// Without saved state both names stay null, and onShow puts null into the fields.
		if (savedInstanceState != null){
			this.savedFirstName = savedInstanceState.getString("FIRST_NAME");
			this.savedLastName = savedInstanceState.getString("LAST_NAME");
			this.accountIndex = savedInstanceState.getInt("ACCOUNT_INDEX", this.accountIndex);
		}
		// accountIndex must already be set, by the builder right after build or from saved state,
		// before the dialog is created.
		this.dialogMessage = InstanceHolder.instance.findParticipant(this.accountIndex).getDisplayName();
		return super.onCreateDialog(savedInstanceState);
	}

	/*
	 * (non-Javadoc)
	 * @see com.att.connect.FragmentAlertDialog#onDismissRequest(android.content.DialogInterface)
	 */
	@Override
	public final void onDismissRequest(final DialogInterface dialog) {
		this.cancelChanges();
	}

	/**
	 * Cancel changes.
	 */
	final void cancelChanges() {
		// Unchanged names close at once. Otherwise a confirmation dialog is shown, and OK on it
		// closes this dialog.
		final boolean changed = ChangeNameActivity.isNameEntered(this.firstNameView, this.lastNameView);
		if (changed == false){
			this.dismiss();
			return;
		}
		// ask for confirmation
		final FragmentActivity activity = this.getActivity();
		// When detached there is no activity to host the confirmation, so the dialog stays open.
		if (activity != null){
			new FragmentAlertDialogBuilder(activity)
			.setMessage(String.format(this.getString(R.string.cancel_name_change), this.dialogMessage))
			.setNegativeButton(R.string.cancel_str)
			.setPositiveButton(R.string.ok, new ChangeNameCancelClickListener(this))
			.build().show(activity.getSupportFragmentManager(), "cancel_dialog");
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.support.v4.app.DialogFragment#onSaveInstanceState(android.os.Bundle)
	 */
	@Override
	public final void onSaveInstanceState(final Bundle outState) {
		// The name views are assigned in onShow; before the dialog was shown the pending names are
		// saved instead.
		super.onSaveInstanceState(outState);
		outState.putString("FIRST_NAME", this.firstNameView == null ? this.savedFirstName : this.firstNameView.getText().toString());
		outState.putString("LAST_NAME", this.lastNameView == null ? this.savedLastName : this.lastNameView.getText().toString());
		outState.putInt("ACCOUNT_INDEX", this.accountIndex);
	}

	/*
	 * (non-Javadoc)
	 * @see com.att.connect.FragmentAlertDialog#onShow(android.content.DialogInterface)
	 */
	@Override
	public final void onShow(final DialogInterface dialog) {
		super.onShow(dialog);
		// resize the dialog when the keyboard appears
        this.dialog.getWindow().setSoftInputMode(0x010);
		this.firstNameView = (TextView)this.dialog.findViewById(R.id.first_name);
		this.lastNameView = (TextView)this.dialog.findViewById(R.id.last_name);
		// Restored names are applied before the validator is created on the same views.
		this.firstNameView.setText(this.savedFirstName);
		this.lastNameView.setText(this.savedLastName);

		final TextView info = (TextView)this.dialog.findViewById(R.id.info);
		info.setText(String.format(this.getString(R.string.name_change), this.dialogMessage));
		this.validator = ChangeNameActivity.createValidator(this.getActivity(), this.firstNameView, this.lastNameView);
		// The save and cancel handlers replace the default closing. Save closes only on success,
		// and cancel may ask first.
		this.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new ChangeNameSaveClickListener(this));
		this.dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
		.setOnClickListener(new ChangeNameCancelLinkListener(this));
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public final String toString() {
		return "ChangeNameDialog";
	}

	/**
	 * The Class ChangeNameDialogBuilder.
	 */
	public static final class ChangeNameDialogBuilder
		extends FragmentAlertDialogBuilder
	{
		/**
		 * Instantiates a new change name dialog builder.
		 * @param activity the activity
		 */
		public ChangeNameDialogBuilder(final FragmentActivity activity) {
			super(activity);
		}

		/*
		 * (non-Javadoc)
		 * @see com.att.connect.FragmentAlertDialog.FragmentAlertDialogBuilder#createFragment()
		 */
		@Override
		public final FragmentAlertDialog createFragment() {
			return new ChangeNameDialog();
		}

		/*
		 * (non-Javadoc)
		 * @see com.att.connect.FragmentAlertDialog.FragmentAlertDialogBuilder#build()
		 */
		@Override
		public final FragmentAlertDialog build() {
			return this.buildDialog();
		}

		/**
		 * Builds the dialog.
		 *
		 * @return the change name dialog
		 */
		public final ChangeNameDialog buildDialog() {
			this.setPositiveButton(R.string.save, null);
			this.setNegativeButton(R.string.cancel_dialog_str);
			this.setCustomView(R.layout.change_name_universal);
			final ChangeNameDialog fragment = (ChangeNameDialog)super.build();
			// Copied after build because onCreateDialog reads accountIndex to load the account
			// name.
			fragment.accountIndex = this.accountIndex;
			return fragment;
		}

		/** The account index. */
		public int accountIndex;
	}

	/** The validator. */
	ScreenValidator validator;

	TextView firstNameView;
	TextView lastNameView;

	int accountIndex;

}
