/*
 * Shows an account form in a fragment dialog and hands the form logic to an AccountFormController,
 * which is built fresh each time the dialog is shown. A null url marks a new account; otherwise
 * the form is bound to the account at that url. The field texts, url and pending intent survive
 * recreation through the saved-state bundle. onCreateDialog restores them, and onShow wires the
 * views and puts the restored texts back after the controller has bound the form. A back request
 * ends in updateButtonWidths, which sets the activity result, dismisses the dialog and finishes
 * the hosting activity.
 */
package com.att.connect;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.att.log.Logger2;
import com.att.connect.validator.ScreenValidator;
import com.att.connect.widgets.DialogTitle;
import com.att.connect.widgets.FtbnStatusWidget;
import com.att.util.UiHelper;

import engine.com.att.connect.ftbn.AccountsHandler;
import engine.com.att.errors.Analytics;

/**
 * Account details dialog - user name and password form of an account.
 */
public final class AccountDetailsDialog
    extends FragmentAlertDialog
    implements AccountFormController.MessageCallback
{
    // ------~ Static fields/initializers ---------------------------------------------------------

    private static final String PENDING_INTENT_KEY = "PENDING_INTENT_KEY"; //$NON-NLS-1$
    /**
     * Bundle keys shared by onSaveInstanceState and onCreateDialog; the two methods must use the
     * same keys or restored values come back null.
     */
    private static final String URL_KEY = "URL_KEY"; //$NON-NLS-1$
    private static final String EMAIL_KEY = "EMAIL_KEY"; //$NON-NLS-1$
    private static final String PWD_KEY = "PWD_KEY"; //$NON-NLS-1$

    // ------~ Instance fields ---------------------------------------------------------------------

    AccountFormController controller;

    /**
     * Address of the account being edited. Null means a new account, which also keeps the
     * instruction text visible; the value is restored from saved state.
     */
    String url;

    /**
     * Kept across recreation under PENDING_INTENT_KEY.
     */
    private PendingIntent pendingIntent;
    /**
     * Assigned in onShow after the controller, so onResume treats a non-null value as proof that
     * the controller exists.
     */
    private View removeAccountButton;
    private EditText userNameField;
    private EditText passwordField;
    /**
     * Texts restored from saved state, held until onShow places them in the fields. If the dialog
     * is recreated again before it is shown, they are written back out unchanged.
     */
    private String savedEmail;
    private String savedPassword;
    /**
     * True only when the fragment was rebuilt from state that holds field texts. The saved field
     * texts then replace whatever bindForm put in the fields.
     */
    private boolean hasSavedState = false;

    // ------~ Constructors ------------------------------------------------------------------------

    public AccountDetailsDialog()
    {
        // A non-cancelable DialogFragment is not closed by a back press or an outside touch, so
        // closing is left to this class's own handlers.
        setCancelable(false);
    }

    // ------~ Methods overrides -------------------------------------------------------------------


    @Override
    public final void onSaveInstanceState(final Bundle outState) {
        // userNameField and passwordField are assigned in onShow; before the dialog was shown the
        // pending texts are saved instead, null when there are none.
        super.onSaveInstanceState(outState);
        outState.putParcelable(PENDING_INTENT_KEY, this.pendingIntent);
        outState.putString(URL_KEY, this.url);
        // Example: if the dialog is recreated twice without being shown, the first restore's
        // savedEmail is saved again, so the user's text is not lost.
        outState.putString(EMAIL_KEY, this.userNameField == null ? this.savedEmail : this.userNameField.getText().toString());
        outState.putString(PWD_KEY, this.passwordField == null ? this.savedPassword : this.passwordField.getText().toString());
    }


    @Override
    public final Dialog onCreateDialog(final Bundle savedInstanceState) {
        // Null on first creation, which leaves url null and makes the dialog a new-account form.
        if (savedInstanceState != null) {
            this.pendingIntent = savedInstanceState.getParcelable(PENDING_INTENT_KEY);
            this.url = savedInstanceState.getString(URL_KEY);
            this.savedEmail = savedInstanceState.getString(EMAIL_KEY);
            this.savedPassword = savedInstanceState.getString(PWD_KEY);
            // Only the email decides. An empty email still counts as saved state because only null
            // is excluded, and the password is then applied even when it is null.
            this.hasSavedState = (this.savedEmail != null);
        }
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public final void onShow(final DialogInterface dialog) {
        super.onShow(dialog);
        // resize the dialog when the keyboard appears
        this.dialog.getWindow().setSoftInputMode(0x010);
        final TextView notificationBox = (TextView)this.dialog.findViewById(R.id.notification_box);
        notificationBox.setVisibility(View.GONE);
        this.userNameField = (EditText)this.dialog.findViewById(R.id.user_name_field);
        this.passwordField = (EditText)this.dialog.findViewById(R.id.password_field);
        final ToggleButton autoButton = (ToggleButton)this.dialog.findViewById(R.id.switch_btn);
        final View defaultButton = this.dialog.findViewById(R.id.set_as_default_id);

        final FragmentActivity context = getActivity();
        final ScreenValidator validator = new ScreenValidator(context);

        final boolean newAccount = (this.url == null);

        // A new controller on every show, working on the same field views that the saved texts
        // later overwrite.
        this.controller = new AccountFormController(this,
                                                    newAccount,
                                                    notificationBox,
                                                    this.userNameField,
                                                    this.passwordField,
                                                    autoButton,
                                                    context,
                                                    (ScrollView) this.dialog.findViewById(R.id.account_details_scroll_view));
        final FtbnStatusWidget ftbnStatusWidget = (FtbnStatusWidget) this.dialog.findViewById(R.id.ftbn_status_bar_widget);
        this.removeAccountButton = this.dialog.findViewById(R.id.remove_account_id);
        // Returns the dialog title. This call must stay before the saved-text restore below so
        // that the restore wins.
        final String title = this.controller.bindForm(validator,
                                                      this.removeAccountButton,
                                                      defaultButton,
                                                      this.url,
                                                      ftbnStatusWidget);
        if (this.hasSavedState){
            this.userNameField.setText(this.savedEmail);
            this.passwordField.setText(this.savedPassword);
        }
        this.removeAccountButton.setOnClickListener(new RemoveAccountClickListener(this));
        // Visible only when the controller holds a selected account after binding. INVISIBLE
        // rather than GONE keeps the button's layout space.
        this.removeAccountButton.setVisibility(this.controller.selectedAccount != null ? View.VISIBLE : View.INVISIBLE);
        defaultButton.setOnClickListener(new SetDefaultClickListener(this, defaultButton));

        if (!newAccount)
            this.dialog.findViewById(R.id.instruction).setVisibility(View.GONE);

        this.dialog.findViewById(R.id.send_activation_link_id).setOnClickListener(new CommandClickListener(this));

        // Setting listeners on the buttons after the dialog is shown replaces AlertDialog's
        // default dismiss-on-click, so each listener decides itself when to close.
        this.dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new ActionClickListener(this));
        this.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new CommandClickListener2(this));
        // title
        final DialogTitle titleView = (DialogTitle)this.dialog.findViewById(R.id.dialog_title);
        // The title view may be absent from the layout, so the title is set only when the view is
        // found.
        if (titleView != null){
            titleView.setTitle(title);
        }

        // make the status bar text one sp smaller
        final TextView status = (TextView)this.dialog.findViewById(R.id.ftbn_status_bar_text);
        final float density = getResources().getDisplayMetrics().scaledDensity;

        // getTextSize returns pixels, so dividing by scaledDensity converts to sp before one is
        // subtracted. For example, 42 px at a scaledDensity of 3 is 14 sp and becomes 13 sp.
        status.setTextSize(TypedValue.COMPLEX_UNIT_SP, (status.getTextSize() / density - 1f));
        // Keeps the keyboard closed when the dialog first appears, even though the user name field
        // may hold focus.
        UiHelper.hideKeyboard(context, this.userNameField);
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Reports the screen on every resume, including returns from other screens.
        Analytics.Connect.trackScreen(getString(R.string.accountDetailsScreenName));

        UiHelper.setAdjustResize((Activity) this.getActivity());
        // Null before the first onShow, when no controller exists yet. After that, visibility is
        // refreshed so that a change to the selected account since the last show is reflected.
        if (this.removeAccountButton != null){
            this.removeAccountButton.setVisibility(this.controller.selectedAccount != null ? View.VISIBLE : View.INVISIBLE);
            try {
                // Accounts are fetched again only for free-trial accounts. Any exception is logged
                // at debug level and the resume carries on.
                if(this.controller.freeTrial) {
                    AccountsHandler.INSTANCE.fetchAccounts(null, null,"Account details");
                }

            } catch (Exception e) {
                Logger2.debug(e, "Cannot process CCSGetAccountsRequest");
            }
        }
    }

    @Override
    public final void onDismissRequest(final DialogInterface dialog) {
        Logger2.trace("back pressed");
        // A back request counts as cancellation: the activity receives RESULT_CANCELED and is
        // finished.
        updateButtonWidths(Activity.RESULT_CANCELED);
    }

    @Override
    public final String toString() {
        return "AccountDetailsDialog";
    }

    @Override
    public final void updateButtonWidths(final int resultCode) {
        final FragmentActivity activity = getActivity();
        if (activity != null){
            activity.setResult(resultCode);
            dismiss();
            activity.finish();
        }
    }

    // ------~ Inner Classes -----------------------------------------------------------------------

    /**
     * Builder for the AccountDetailsDialog.
     */
    public static final class AccountDetailsDialogBuilder
        extends FragmentAlertDialogBuilder
    {
        // ------~ Constructors ----------------------------------------------------------------------

        public AccountDetailsDialogBuilder(final Context context)
        {
            super(context);
        }

        // ------~ Methods overrides ------------------------------------------------------------------

        /*
         * (non-Javadoc)
         * @see com.att.connect.FragmentAlertDialog.FragmentAlertDialogBuilder#createFragment()
         */
        @Override
        public final FragmentAlertDialog createFragment() {
            // Gives the base builder's build the concrete fragment type, which the cast in
            // buildDialog relies on.
            return new AccountDetailsDialog();
        }

        @Override
        public final FragmentAlertDialog build() {
            // Routes the generic build through buildDialog, so the buttons and layout are
            // configured on every build.
            return buildDialog();
        }

        public final AccountDetailsDialog buildDialog() {

            setNegativeButton(R.string.cancel_dialog_str);
            // The positive button gets no listener here; onShow attaches CommandClickListener2 to
            // it after showing.
            setPositiveButton(R.string.activate, null);
            setCustomView(R.layout.account_details_screen_universal);


            return (AccountDetailsDialog)super.build();
        }
    }
}
