/*
 * Drives an account details form: bindForm wires validation and fills the fields, activate steps
 * through the accounts list one entry per call, and engine results come back through a handler
 * registered at construction. In editable mode (readOnly false) the form edits the stored account
 * for the given URL, and saves only the default flag when nothing changed. In readOnly mode the
 * default controls are hidden and each listed account is logged in. Once accountIndex passes the
 * end of accounts, the collected user names and the typed password build connections for an
 * AccountActivator. Status and error text go to messageView, followed by a delayed scroll
 * callback.
 */
package com.att.connect;

import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.att.connect.dialogs.ConnectDialogs;
import com.att.connect.validator.NonBlankValidator;
import com.att.connect.validator.ScreenValidator;
import com.att.connect.widgets.FtbnStatusWidget;
import com.att.log.Logger2;
import com.att.util.UiHelper;

import engine.com.att.connect.ActivationUriParser;
import engine.com.att.connect.ConnectController;
import engine.com.att.connect.MyProfile;
import engine.com.att.connect.acc.data.AccInformation;
import engine.com.att.connect.accounts.Account;
import engine.com.att.connect.accounts.AccountActivator;
import engine.com.att.connect.accounts.AccountConnectionBuilder;
import engine.com.att.connect.accounts.AccountStore;
import engine.com.att.connect.command.SendStringCommand;
import engine.com.att.connect.network.NetworkMonitor;
import engine.com.att.util.StringDecryptor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public final class AccountFormController {

    /**
     * Receives a width value after the default flag is saved; saveDefaultAccount passes a fixed
     * number.
     */
    public interface MessageCallback {
        void updateButtonWidths(int squeezedWidth);
    }

    final MessageCallback listener;
    final boolean readOnly;
    final TextView messageView;
    private final EditText userNameField;
    private final EditText passwordField;
    private final ToggleButton defaultToggle;
    final FragmentActivity activity;
    ScrollView scrollView;
    ConnectController engineController;
    final Handler handler;
    Account selectedAccount;
    boolean freeTrial;
    String errorMessage;
    List<Account> accounts;
    /**
     * Position in accounts of the next account activate handles. activateAccount advances it, so
     * repeated activate calls walk the list and then fall through to the batch activation branch.
     */
    int accountIndex = 0;
    private ScreenValidator validator;
    List<AccInformation> accountInfos;
    /**
     * Maps each handled account's external URL to its user name and is passed to
     * AccountConnectionBuilder. A repeated URL keeps the later user name.
     */
    private Map<String, String> userNamesByUrl = new HashMap<>();
    FtbnStatusWidget statusWidget;

    AccountFormController(final MessageCallback listener, final boolean readOnly, TextView messageView, final EditText userNameField, final EditText passwordField, final ToggleButton defaultToggle, final FragmentActivity activity, final ScrollView scrollView) {
        this.listener = listener;
        this.readOnly = readOnly;
        this.messageView = messageView;
        this.userNameField = userNameField;
        this.passwordField = passwordField;
        this.defaultToggle = defaultToggle;
        this.activity = activity;
        this.scrollView = scrollView;

        engineController = ConnectController.InstanceHolder.instance;
        // The handler gets this controller and the same views so engine results can update the
        // form; it is registered as soon as it exists.
        handler = new AccountResultHandler(this, listener, readOnly, defaultToggle, activity, messageView);
        engineController.addHandler(handler);
    }

    /**
     * Must run before activate or verify, which both call validator.validateAll. Returns the
     * subtitle: the account details string in readOnly mode, the free trial string for an ftbn
     * account, otherwise the account's vaccName.
     */
    final String bindForm(ScreenValidator validator, View defaultToggleView, View setAsDefaultButton, String accUrl, FtbnStatusWidget statusWidget) {

        this.validator = validator;
        this.statusWidget = statusWidget;
        validator.addField(userNameField, R.string.account_user_name).setValidator(NonBlankValidator.getInstance());
        validator.addField(passwordField, R.string.account_password).setValidator(NonBlankValidator.getInstance());

        // The profile email is the default user name; the editable branch replaces it with the
        // stored account's email.
        String userName = (new MyProfile()).load().email;
        String subTitle = activity.getString(R.string.account_details);

        if (readOnly) {
            defaultToggleView.setVisibility(View.GONE);
            setAsDefaultButton.setVisibility(View.GONE);
        } else {
            defaultToggle.setEnabled(true);
            setAsDefaultButton.setEnabled(true);

            // populate with saved data
            selectedAccount = ConnectController.InstanceHolder.instance.findAccount(accUrl);
            // findAccount must return a non-null account for accUrl, because its fields are read
            // at once.
            userName = selectedAccount.email;
            String passwd = StringDecryptor.decrypt(selectedAccount.password);
            passwordField.setText(passwd);

            // True for any account count other than 1. For example, 3 accounts gives true, and a
            // lone account gives false, so its controls stay disabled.
            boolean isMultipleAccount = (ConnectController.InstanceHolder.instance.accountManager.getAllAccounts().size() != 1);
            boolean isDefault = ConnectController.InstanceHolder.instance.isDefaultAccount(selectedAccount);

            // if this is default account or single account , disable the button and set the default account
            defaultToggle.setChecked(isDefault);

            // The default account can't be un-defaulted from here, so both controls are disabled.
            // Other accounts get them only when the count isn't 1.
            if (isDefault) {
                defaultToggle.setEnabled(false);
                setAsDefaultButton.setEnabled(false);
            } else {
                defaultToggle.setEnabled(isMultipleAccount);
                setAsDefaultButton.setEnabled(isMultipleAccount);
            }

            if (selectedAccount.isFtbn()) {
                subTitle = activity.getString(R.string.free_trial_account);
                freeTrial = true;
            } else {
                subTitle = selectedAccount.vaccName;
            }

        }

        userNameField.setText(userName);

        // The free-trial status bar is shown only when freeTrial is true, which the editable
        // branch sets for an ftbn account.
        if (freeTrial) {
            statusWidget.initializeFtbnStatusBar(selectedAccount, false);
            statusWidget.show();
        } else {
            statusWidget.hide();
        }

        return subTitle;
    }

    /**
     * Unchecking passes the default to whatever getOtherAccount returns. If that is null, the
     * current default stays. Store failures are only logged.
     */
    private void saveDefaultAccount() {
        try {
            if (defaultToggle.isChecked()) {
                engineController.setAsDefaultAccount(selectedAccount);
            } else {
                // set current default as new default if we are unchecking the toggle
                Account newDefault = engineController.getOtherAccount(selectedAccount);
                if (newDefault != null) {
                    engineController.setAsDefaultAccount(newDefault);
                }
            }
        } catch (AccountStore.AccountStoreException ase) {
            Logger2.error(" set as default account failed: ", ase);
        }
        // Called after either outcome, including a logged store failure.
        listener.updateButtonWidths(203);

    }

    /**
     * Each call does one step. With no data connection or an empty accounts list it only shows a
     * message. While accountIndex is inside the list it processes accounts[accountIndex], and past
     * the end it starts batch activation. Example: readOnly with two accounts, neither stored: the
     * first two calls send login commands and raise accountIndex to 2, and the third call builds
     * connections.
     */
    final void activate() {
        if (!NetworkMonitor.getInstance().isDataConnected()) {
            Logger2.error("No network, can't activate." );
            showMessage(R.string.make_sure_name_password_correct);
        } else if (accounts == null || accounts.isEmpty()) {
            Logger2.error("accounts are null, can't activate." );
            showMessage(R.string.account_make_sure_my_profile_email_address_correct);
        } else if ( accountIndex < accounts.size()) {
            Account account = accounts.get(accountIndex);
            Logger2.info("getting acc info for url " + account.externalUrl + " for account with userName: " + account.userName);
            // Recorded before validation, so a URL is mapped even when the fields are invalid and
            // the index does not move.
            userNamesByUrl.put(account.externalUrl, account.userName);
            String url = account.externalUrl;

            // Reset to the credentials hint before each attempt.
            errorMessage = activity.getResources().getString(R.string.make_sure_name_password_correct);
            if (!validator.validateAll()) {
                Logger2.debug(" fields are invalid" );
            } else {


                // In readOnly mode an account already stored under this URL is not logged in
                // again. Any fragment tagged dialog is removed first so the verify dialog replaces
                // it, and allowing state loss lets that removal commit even after the activity
                // saved its state.
                if (readOnly && ConnectController.InstanceHolder.instance.findAccount(url) != null) {
                    FragmentManager fm = activity.getSupportFragmentManager();
                    FragmentTransaction newDialogTransaction = fm.beginTransaction();
                    Fragment prev = fm.findFragmentByTag("dialog");
                    if (prev != null) {
                        newDialogTransaction.remove(prev);
                    }
                    newDialogTransaction.commitAllowingStateLoss();
                    ConnectDialogs.showVerifyAccount(activity, new UpdateFailedDialogListener(this, url), new RetryDialogListener(this), "dialog");
                } else {
                    // unchanged url and credentials only need the default flag saved
                    boolean modify = readOnly;
                    if (!modify) {
                        // Editable mode: any difference between the stored account's URL, email or
                        // decrypted password and the listed URL or typed fields forces a new
                        // login.
                        String password = StringDecryptor.decrypt(selectedAccount.password);
                        modify = !(selectedAccount.externalUrl.equals(url) &&
                                selectedAccount.email.equals(userNameField.getText().toString()) &&
                                password.equals(passwordField.getText().toString()));
                    }

                    if (!modify) {
                        saveDefaultAccount();
                    } else {
                        activateAccount(url);
                    }
                }
            }
        } else {
            // Reached once accountIndex >= accounts.size(), and accountInfos must be non-null
            // here. The one password typed in the form is used for every connection.
            String passwd = passwordField.getText().toString();
            if (accountInfos.size() > 0) {
                Stack<ActivationUriParser> connections = AccountConnectionBuilder.buildConnections(accountInfos, passwd, userNamesByUrl);
                // AccountActivationCallback holds this controller, so activation results return to
                // it.
                new AccountActivator(connections, new AccountActivationCallback(this)).start();
            } else {
                showMessage(R.string.account_make_sure_my_profile_email_address_correct);
            }
        }
    }

    final void verify() {
        UiHelper.hideKeyboardForActivity(activity);

        if (!validator.validateAll()) {
            Logger2.debug(" fields are invalid" );
        } else {
            showMessage(R.string.verifying_account);
            ConnectController.InstanceHolder.instance.sendTwoStrings(userNameField.getText().toString(), "From Accounts screen");
        }
    }

    /**
     * The scroll callback is scheduled before the login command. The index advances whatever the
     * command's result, so the next activate call moves to the next account.
     */
    final void activateAccount(String accountUrl) {
        scheduleCallback();
        ConnectController.InstanceHolder.instance.sendLoginCommand(accountUrl);
        ++accountIndex;
    }

    final void showMessage(int resource) {
        messageView.setText(resource);
        scheduleCallback();
    }

    /**
     * Each call posts a fresh ShowScrollRunnable 600 ms later on the scroll view's queue, so quick
     * repeated messages queue several.
     */
    final void scheduleCallback() {
        final Runnable callback = new ShowScrollRunnable(this);
        scrollView.postDelayed(callback, 600);
    }

    /**
     * Does nothing when no account is selected, as in readOnly mode, where bindForm leaves
     * selectedAccount untouched.
     */
    final void onRemoveAccount(){
        Logger2.userAction("Remove Account was clicked");
        if (selectedAccount != null) {
            ConnectDialogs.showRemoveAccount(activity, new RemoveAccountConfirmListener(this), new RemoveAccountCancelListener(this), "DELETE_ACCOUNT_DIALOG_TAG");
        }
    }

    /**
     * Fills a send command. Without data it is disabled and the credentials hint is shown. With
     * data it is enabled, carries the typed user name, and the verifying message is shown.
     */
    final void prepareCommand(SendStringCommand command){
        if (!NetworkMonitor.getInstance().isDataConnected()) {
            showMessage(R.string.make_sure_name_password_correct);
            command.enabled = false;
        } else {
            showMessage(R.string.verifying_account);
            command.enabled = true;
            command.message = userNameField.getText().toString();
        }
    }

    /**
     * The UI changes only after the store accepts the new default. On AccountStoreException the
     * toggle and button stay as they were.
     */
    final void onSetAsDefault(View view) {
        if (selectedAccount != null) {
            try {
                ConnectController.InstanceHolder.instance.setAsDefaultAccount(selectedAccount);
                defaultToggle.setChecked(true);
                defaultToggle.setEnabled(false);
                view.setEnabled(false);
            } catch (AccountStore.AccountStoreException accountStoreException) {
                Logger2.error(accountStoreException, "Set as default exception !");
            }
        }
    }

}
