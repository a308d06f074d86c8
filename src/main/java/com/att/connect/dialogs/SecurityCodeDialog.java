/*
 * Collects a conference security code from a host or a participant, with length limits read from
 * integer resources. The builder copies the mandatory, host and error-hint settings onto the
 * fragment, which keeps them, along with the typed code, across recreation through its instance
 * state. When the dialog shows, the masked edit text is connected to SecurityCodeWatcher and
 * SecurityCodeEditorListener, which together enable Done only once at least minLength characters
 * are present. Done, cancel and the keyboard's done action send the code, or EMPTY, through
 * ConnectController while a session exists. A declined mandatory code ends the session.
 */
package com.att.connect.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.att.connect.FragmentAlertDialog;
import com.att.connect.R;
import com.att.connect.UIController;
import engine.com.att.connect.ConnectController;
import engine.com.att.connect.ConferenceManager;
import engine.com.att.errors.AppRestartState;

public final class SecurityCodeDialog extends FragmentAlertDialog {
    /**
     * The last typed code, saved and restored with the instance state; onShow uses it only to set
     * Done's initial enabled state.
     */
    private String securityCode;
    String errorHint;
    /**
     * Copied from the builder's showCancel; it selects the host or participant limits, title and
     * message.
     */
    private boolean isHostCode;
    EditText codeField;
    boolean mandatory;
    /**
     * Read in onCreateDialog; SecurityCodeWatcher compares the field length against it to enable
     * Done.
     */
    int minLength;
    /**
     * Enforced as an input length filter on the code field.
     */
    private int maxLength;

    public SecurityCodeDialog() {
        // Not cancellable, so the dialog closes through its buttons, the keyboard action or
        // onDismissRequest.
        this.setCancelable(false);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        if (null != savedInstanceState) {
            securityCode = savedInstanceState.getString("SECURITY_CODE_KEY");
            // Passing the current value as the default means a bundle without the key keeps what
            // the builder set.
            mandatory = savedInstanceState.getBoolean("MANDATORY_KEY", mandatory);
            isHostCode = savedInstanceState.getBoolean("HOST_CODE_KEY", isHostCode);
            errorHint = savedInstanceState.getString("ERROR_HINT_KEY", errorHint);
        }
        Resources res = getActivity().getResources();
        // The arguments bundle must exist; the title and message are written into it before
        // super.onCreateDialog builds the dialog.
        Bundle args = getArguments();
        if (isHostCode) {
            minLength = res.getInteger(R.integer.sec_code_host_min_length);
            maxLength = res.getInteger(R.integer.sec_code_host_max_length);
            args.putCharSequence("TITLE", res.getString(R.string.security_code_title_host));
            // The host message takes minLength and maxLength as format arguments, so limits of 4
            // and 8 fill both placeholders; the participant message takes no arguments.
            args.putCharSequence("MESSAGE", res.getString(mandatory ? R.string.security_code_msg_host_mandatory : R.string.security_code_msg_host_optional, minLength, maxLength));
        } else {
            minLength = res.getInteger(R.integer.sec_code_participant_min_length);
            maxLength = res.getInteger(R.integer.sec_code_participant_max_length);
            args.putCharSequence("TITLE", res.getString(R.string.security_code_title_part));
            args.putCharSequence("MESSAGE", res.getString(R.string.security_code_msg_part_mandatory));
        }
        // The builder passes null listeners, so the real ones are created here, on every creation,
        // each holding a reference to this fragment.
        positiveListener = new SecurityCodeOkListener(this);
        negativeListener = new SecurityCodeCancelListener(this);
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (null != codeField) {
            // Captures what the user typed; before onShow has run, the previously restored value
            // is kept.
            securityCode = codeField.getText().toString();
        }
        outState.putString("SECURITY_CODE_KEY", securityCode);
        outState.putBoolean("MANDATORY_KEY", mandatory);
        outState.putBoolean("HOST_CODE_KEY", isHostCode);
        outState.putString("ERROR_HINT_KEY", errorHint);
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        super.onShow(dialogInterface);
        codeField = (EditText) dialog.findViewById(R.id.security_code_edittext);
        if (null != codeField) {
            codeField.setTransformationMethod(PasswordTransformationMethod.getInstance());
            codeField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
            codeField.requestFocus();
            Button button = dialog.getButton(-1);
            // With a restored code of at least minLength characters Done starts enabled; with no
            // restored code it starts disabled.
            button.setEnabled(null != securityCode && securityCode.length() >= minLength);
            codeField.addTextChangedListener(new SecurityCodeWatcher(this, button));
            codeField.setOnEditorActionListener(new SecurityCodeEditorListener(this, button));
            String code = codeField.getText().toString();
            // An empty field shows errorHint as an error on the field.
            if (null == code || code.equals("")) {
                codeField.setError(errorHint);
            }
            codeField.requestFocus();
            // Posted so it runs after the current UI work, once the field has requested focus.
            codeField.post(new ShowKeyboardRunnable(this));
        }
    }

    /**
     * Shared by the cancel button and by onDismissRequest when that button is visible. A mandatory
     * code ends the session; otherwise the blocking state is cleared and, while a session exists,
     * EMPTY is sent as the code.
     */
    final void onDialogConfirm() {
        if (mandatory) {
            reportFailure();
        } else {
            ConferenceManager conferenceManager = ConferenceManager.SingletonHolder.INSTANCE;
            AppRestartState.Instance.onBlockingDialogClosed();
            if (null != conferenceManager.session) {
                ConnectController.InstanceHolder.instance.sendSecurityCode("EMPTY");
            }
        }
    }

    /**
     * Clears the blocking-dialog state before ending the session with the reason Security code
     * failed.
     */
    private static void reportFailure() {
        AppRestartState.Instance.onBlockingDialogClosed();
        UIController.getInstance().endAndGoHome("Security code failed");
    }

    @Override
    protected final void onDismissRequest(DialogInterface dialogInterface) {
        // -2 is DialogInterface.BUTTON_NEGATIVE. The builder adds cancel only when showCancel is
        // set and the code is not mandatory; without that visible button a dismiss request fails
        // the code, and with it the request acts like pressing cancel.
        if (dialog.getButton(-2).getVisibility() != View.VISIBLE) {
            reportFailure();
            dismiss();
        } else {
            onDialogConfirm();
            dismiss();
        }
    }

    public static final class SecurityCodeDialogBuilder extends FragmentAlertDialog.FragmentAlertDialogBuilder {
        public String errorHint;
        public boolean mandatory;
        public boolean showCancel;

        @Override
        public final FragmentAlertDialog build() {
            return buildSecurityCode();
        }

        public SecurityCodeDialogBuilder(Context context) {
            super(context);
        }

        @Override
        protected final FragmentAlertDialog createFragment() {
            return new SecurityCodeDialog();
        }

        public final SecurityCodeDialog buildSecurityCode() {
            // The blocking state is raised when the dialog is built, not in the fragment
            // constructor as LegalNoticeDialog does.
            AppRestartState.Instance.onBlockingDialogShown();
            // Null listener here; onCreateDialog installs SecurityCodeOkListener.
            setPositiveButton(R.string.done, null);
            if (showCancel && !mandatory) {
                setNegativeButton(R.string.cancel_str, null);
            }
            setCustomView(R.layout.security_dialog_content);
            SecurityCodeDialog dialog = (SecurityCodeDialog) super.build();
            dialog.mandatory = mandatory;
            // showCancel also serves as the host flag: a host dialog gets host limits and texts,
            // plus a cancel button unless the code is mandatory.
            dialog.isHostCode = showCancel;
            dialog.errorHint = errorHint;
            return dialog;
        }
    }
}
