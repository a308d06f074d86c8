/*
 * Alert dialog that asks the user for a text description and, on the positive button, sends it
 * with a diagnostics report. The nested Builder sets the crash-report title and layout, and it
 * supplies this class as the fragment to create.
 */
package com.att.connect.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.att.connect.FragmentAlertDialog;
import com.att.connect.R;
import com.att.util.DiagnosticsUtil;

public final class DescriptionDialog extends FragmentAlertDialog {

	public static final class Builder extends FragmentAlertDialog.FragmentAlertDialogBuilder {

		public Builder(Context context) {
			super(context);
		}

		public DescriptionDialog createDialog() {
			this.setTitle(R.string.crash_dialog_title);
			this.setCustomView(R.layout.crash_report_content);
			// The cast holds because createFragment returns a DescriptionDialog.
			return (DescriptionDialog) super.build();
		}

		@Override
		protected FragmentAlertDialog createFragment() {
			return new DescriptionDialog();
		}

		@Override
		public FragmentAlertDialog build() {
			// build goes through createDialog, so the title and custom view are set on every
			// build.
			return this.createDialog();
		}

	}

    @Override
    public final void onClick( final DialogInterface dialog, final int which ) {
        switch ( which ) {
            case DialogInterface.BUTTON_POSITIVE:
                // The text field lives in the crash_report_content layout set by the builder.
                final EditText editText = (EditText) this.dialog.findViewById( R.id.description_edittext );
                final String text = editText.getText()
                    .toString();
                DiagnosticsUtil.sendReport( text, this.getContext(), true );
                break;
        }
        // Runs for every button, after any report is sent, so the base class still handles the
        // click.
        super.onClick( dialog, which );
    }
}
