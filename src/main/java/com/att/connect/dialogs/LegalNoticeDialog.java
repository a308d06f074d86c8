/*
 * Fragment dialog that shows legal notice text the user must accept or decline. Its constructor
 * reports a blocking dialog shown to AppRestartState, and the accept, decline and cancel listeners
 * set by the builder each report it closed. The notice text is a plain field assigned after
 * building, kept in the saved instance state and written into the custom layout's text view on
 * every resume.
 */
package com.att.connect.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.att.connect.FragmentAlertDialog;
import com.att.connect.R;
import engine.com.att.errors.AppRestartState;

public final class LegalNoticeDialog extends FragmentAlertDialog {
    String legalNoticeText;

    public LegalNoticeDialog() {
        AppRestartState.Instance.onBlockingDialogShown();
        this.cancelListener = this;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        if (null != savedInstanceState) {
            // The text is restored before super builds the dialog; without saved state the field
            // keeps the value showLegalNotice assigned.
            legalNoticeText = savedInstanceState.getString("LEGAL_NOTICE_TEXT_KEY");
        }
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("LEGAL_NOTICE_TEXT_KEY", legalNoticeText);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The text view belongs to the legal_notice_message custom layout, so it exists only after
        // the dialog is built; it is refreshed on every resume, not only at creation.
        TextView textView = (TextView) dialog.findViewById(R.id.legal_notice_text);
        textView.setText(legalNoticeText);
    }

    public static final class LegalNoticeDialogBuilder extends FragmentAlertDialog.FragmentAlertDialogBuilder {
        @Override
        public final FragmentAlertDialog build() {
            // Redirects the generic build so that callers of build() also get the legal notice
            // texts, buttons and listeners.
            return buildLegalNotice();
        }

        public LegalNoticeDialogBuilder(Context context) {
            super(context);
        }

        public LegalNoticeDialogBuilder() {
            super();
        }

        @Override
        protected final FragmentAlertDialog createFragment() {
            return new LegalNoticeDialog();
        }

        public final LegalNoticeDialog buildLegalNotice() {
            setTitle(R.string.legal_notice).setMessage(R.string.legal_notice_sub_tiltle);
            setCustomView(R.layout.legal_notice_message);
            setPositiveButton(R.string.accept, new AcceptListener(this));
            setNegativeButton(R.string.dont_accept, new DeclineListener(this));
            // Cancelling is handled like declining, by CancelListener.
            this.cancelListener = new CancelListener(this);
            return (LegalNoticeDialog) super.build();
        }
    }
}
