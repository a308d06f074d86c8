/*
 * Drives account activation: the user either asks for an activation mail or types a password, and
 * the fragment then walks a list of accounts, querying each one's info before handing the
 * collected results to an AccountActivator. Engine events arrive through ActivationHandler, which
 * is registered with ConnectController in onStart and removed in onStop. Its account-list and
 * account-info events call activateNextAccount, which sends one login command per call and
 * advances accountIndex until the list runs out. While a request runs, showSpinner swaps a
 * button's label for an animated drawable and disables links, and hideSpinner restores them.
 * Keyboard callbacks move margins so the activate button stays above the keyboard.
 */
package com.att.connect.ftbn;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.att.log.Logger2;
import com.att.connect.BaseFragment;
import com.att.connect.FragmentAlertDialog;
import com.att.connect.R;
import com.att.connect.UIController;
import com.att.connect.VideoEventListener;
import com.att.util.ManageKeyboardCommon;
import com.att.util.ManageKeyboardLinearLayout;
import com.att.util.TextInputUtils;

import engine.com.att.connect.ActivationUriParser;
import engine.com.att.connect.MyProfile;
import engine.com.att.connect.acc.data.AccInformation;
import engine.com.att.connect.accounts.Account;
import engine.com.att.connect.accounts.AccountActivator;
import engine.com.att.connect.accounts.AccountConnectionBuilder;
import engine.com.att.connect.network.NetworkMonitor;
import engine.com.att.connect.ConnectController;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public final class ActivateAccountFragment extends BaseFragment implements ManageKeyboardCommon.ShowKeyboardListener {
    /**
     * Static, so each new fragment's handler replaces the previous one; onStart registers and
     * onStop unregisters whichever instance is current.
     */
    private static Handler handler;

    Button activateButton;
    /**
     * Set by ActivationHandler when the account list arrives; until then it is null, which
     * activateNextAccount treats as a failure.
     */
    List<Account> accounts;
    /**
     * Next entry of accounts to query. It is reset to 0 when a pass starts.
     */
    int accountIndex = 0;
    /**
     * Cached in onActivityCreated and nulled in onDetach; most methods check it so callbacks that
     * arrive after detach do nothing.
     */
    FragmentActivity activity;
    /**
     * Results of the successful account-info queries in the current pass; replaced with a new list
     * each time an account list arrives.
     */
    List<AccInformation> accInfos;
    String userName;
    /**
     * The drawable started by showSpinner; hideSpinner restores the button only while it is still
     * running.
     */
    AnimationDrawable spinner;
    VideoEventListener hostListener;
    private int activateButtonBottomMargin;
    private EditText passwordField;
    Button getMailButton;
    private TextView passwordLink;
    /**
     * Kept on the fragment so onActivityCreated can bring back the password layout when the views
     * are rebuilt.
     */
    private boolean passwordMode = false;
    private View passwordLayout;
    private TextView userNameView;
    private TextView activationMailView;
    private int aboveKeyboardButtonBottomMargin;
    private TextView activationText;
    private int titleTopMargin;
    private int titleTopMarginWithKeyboard;
    private int activateTextTopMargin;
    private int sideMargin;
    private TextView skipView;
    private MyProfile accInfo;
    View firstActivationLayout;
    private int linkColor;
    /**
     * Maps each queried account's external URL to its user name; filled in activateNextAccount and
     * passed to AccountConnectionBuilder when the connections are built.
     */
    private Map<String, String> urlToUserName = new HashMap<>();
    private TextView emailChangeView;

    @Override
    public final String getTitle() {
        return "FtbnActivateYourAccountFragment";
    }

    @Override
    public final int getLayoutId() {
        return R.string.ftbn_activate_your_account_title;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ftbn_activate_your_account, container, false);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The activity's keyboard-aware layout gets this fragment as its listener, so
        // onKeyboardShown and onKeyboardHidden fire from here on.
        activity = getActivity();
        ((ManageKeyboardLinearLayout) activity.findViewById(R.id.activate_main_layout)).setShowKeyboardListener(this);
        Resources resources = activity.getResources();
        // Dimensions are read once here and reused by the keyboard callbacks; getDimension returns
        // a float, so the cast truncates the pixel value.
        titleTopMargin = (int) resources.getDimension(R.dimen.ftbn_title_top_margin);
        titleTopMarginWithKeyboard = (int) resources.getDimension(R.dimen.ftbn_title_activate_top_margin_with_keyboard);
        sideMargin = (int) resources.getDimension(R.dimen.ftbn_side_margin);
        aboveKeyboardButtonBottomMargin = (int) resources.getDimension(R.dimen.ftbn_above_keyboard_button_bottom_margin);
        activateButtonBottomMargin = (int) resources.getDimension(R.dimen.ftbn_activate_account_button_margin_bottom);
        activateTextTopMargin = (int) resources.getDimension(R.dimen.ftbn_activate_text_top_margin);
        linkColor = resources.getColor(R.color.ftbn_button_link);

        // A new handler for each view creation; it receives nothing until onStart registers it.
        handler = new ActivationHandler(this);
        firstActivationLayout = activity.findViewById(R.id.first_activation_layout);
        passwordLayout = activity.findViewById(R.id.activation_with_password_layout);
        activationText = (TextView) activity.findViewById(R.id.activate_your_account_text);
        skipView = (TextView) activity.findViewById(R.id.skip);
        skipView.setOnClickListener(new HostCancelListener(this));

        getMailButton = null;
        getMailButton = (Button) activity.findViewById(R.id.get_mail_button);
        getMailButton.setOnClickListener(new ActivationMailListener(this));

        passwordLink = (TextView) activity.findViewById(R.id.sign_in_with_your_password);
        passwordLink.setOnClickListener(new ContextActionListener(this));

        activateButton = (Button) activity.findViewById(R.id.activate_account_button);
        activateButton.setOnClickListener(new ActivateAccountListener(this));

        userNameView = (TextView) activity.findViewById(R.id.user_name);
        // Appends the trimmed first and last names and a comma to the greeting already in the
        // layout, e.g. "Hello" becomes "Hello Ann Lee,". The first getAccountInfo call loads the
        // profile.
        userNameView.setText(userNameView.getText() + " " + getAccountInfo().firstName.trim() + " " + getAccountInfo().lastName.trim() + ",");

        passwordField = (EditText) activity.findViewById(R.id.host_password);
        passwordField.setTypeface(Typeface.DEFAULT);
        passwordField.setTransformationMethod(new PasswordTransformationMethod());
        passwordField.addTextChangedListener(new EnableOnTextListener(this));
        CharacterFilter filter = new CharacterFilter(this);
        TextInputUtils.addFilter(passwordField, filter);

        activationMailView = (TextView) activity.findViewById(R.id.get_activation_mail_view);
        activationMailView.setOnClickListener(new RetryClickListener(this));

        emailChangeView = (TextView) activity.findViewById(R.id.ftbn_activate_email_change);
        emailChangeView.setOnClickListener(new ConfirmClickListener(this));
        // The email-change link starts in its non-password form, with the trailing period.
        setEmailChangeText(true);

        ((TextView) activity.findViewById(R.id.user_email)).setText(getAccountInfo().email);
        // Restores password mode if it was on before the views were rebuilt.
        if (passwordMode) {
            showPasswordField(activity.getApplicationContext());
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        // The handler gets engine events only between onStart and onStop.
        ConnectController.InstanceHolder.instance.addHandler(handler);
    }

    @Override
    public final void onStop() {
        if (handler != null) {
            // Pending messages are dropped before unregistering, so no queued engine event reaches
            // the fragment after it stops.
            handler.removeCallbacksAndMessages(null);
            ConnectController.InstanceHolder.instance.removeHandler(handler);
        }
        super.onStop();
    }

    /**
     * Switches to password entry: drops the trailing period from the email-change link, moves the
     * email row down by a dimension, hides the greeting and the first-activation layout, and shows
     * the password field. It does nothing when detached, and exitPasswordMode undoes each of these
     * changes.
     */
    void showPasswordField(Context context) {
        if (activity != null) {
            passwordMode = true;
            LinearLayout emailLayout = (LinearLayout) activity.findViewById(R.id.ftbn_act_email_layout);

            int marginTop = (int) context.getResources().getDimension(R.dimen.ftbn_activate_by_pwd_email_margin_top);
            setEmailChangeText(false);
            LinearLayout.LayoutParams emailParams = (LinearLayout.LayoutParams) emailLayout.getLayoutParams();
            emailParams.setMargins(sideMargin, marginTop, sideMargin, 0);
            emailLayout.setLayoutParams(emailParams);

            userNameView.setVisibility(View.GONE);
            firstActivationLayout.setVisibility(View.GONE);
            passwordField.setVisibility(View.VISIBLE);
            passwordLayout.setVisibility(View.VISIBLE);
            activationText.setText(R.string.activate_you_account_password_text);
        }
    }

    /**
     * Undoes showPasswordField: puts the period back on the email-change link, sets the email
     * row's top margin to zero, shows the greeting and first-activation layout, and hides the
     * password views.
     */
    final void exitPasswordMode() {
        if (activity != null) {
            passwordMode = false;
            LinearLayout emailLayout = (LinearLayout) activity.findViewById(R.id.ftbn_act_email_layout);
            setEmailChangeText(true);

            LinearLayout.LayoutParams emailParams = (LinearLayout.LayoutParams) emailLayout.getLayoutParams();
            emailParams.setMargins(sideMargin, 0, sideMargin, 0);
            emailLayout.setLayoutParams(emailParams);

            userNameView.setVisibility(View.VISIBLE);
            firstActivationLayout.setVisibility(View.VISIBLE);
            passwordField.setVisibility(View.GONE);
            passwordLayout.setVisibility(View.GONE);
            activationText.setText(R.string.activate_you_account_text);
        }
    }

    @Override
    public final void onDetach() {
        hostListener = null;
        activity = null;
        super.onDetach();
    }

    /**
     * Takes one step of an activation pass. When an account is left, it records its URL and user
     * name, asks the engine to log in to that URL, advances the index and returns;
     * ActivationHandler calls it again on the info success or failure event. Once the index
     * reaches the end, it builds connections from the collected infos and the typed password and
     * starts an AccountActivator, which reports to ActivationResultListener. With two accounts,
     * the first two calls query index 0 and 1 and the third call starts activation, or shows the
     * error dialog if neither query succeeded.
     */
    final void activateNextAccount() {
        if (activity != null) {
            // Each stopping branch shows the error dialog and hides the spinner so the buttons
            // work again.
            if (!NetworkMonitor.getInstance().isDataConnected()) {
                Logger2.error("No network, can't activate.");
                showUnableToActivateDialog();
                hideSpinner(activateButton);
            } else if (accounts == null || accounts.isEmpty()) {
                Logger2.error("accounts are null, can't activate.");
                showUnableToActivateDialog();
                hideSpinner(activateButton);
            } else if (accountIndex < accounts.size()) {
                Account acc = accounts.get(accountIndex);
                Logger2.info("getting acc info for url " + acc.externalUrl + " for account with userName: " + acc.userName);
                // The URL and name are recorded before the request is sent, so the map covers
                // every account queried, including those whose query fails.
                urlToUserName.put(acc.externalUrl, acc.userName);
                ConnectController.InstanceHolder.instance.sendLoginCommand(acc.externalUrl);
                accountIndex++;
            } else {
                // The same typed password is used for every connection built.
                String password = ((TextView) activity.findViewById(R.id.host_password)).getText().toString();
                // An empty list means no account query succeeded, so nothing can be activated.
                if (accInfos.size() > 0) {
                    Stack<ActivationUriParser> parsers = AccountConnectionBuilder.buildConnections(accInfos, password, urlToUserName);
                    AccountActivator activator = new AccountActivator(parsers, new ActivationResultListener(this));
                    activator.start();
                } else {
                    hideSpinner(activateButton);
                    showUnableToActivateDialog();
                }
            }
        }
    }

    /**
     * Disables the fragment and the skip, password and activation-mail links, replaces the label
     * with an animated drawable and pads it toward the middle. The padding is half the get-mail
     * button's width minus half the drawable's width: a 300 px button and a 40 px drawable give
     * 130.
     */
    final void showSpinner(Button button) {
        enabled = false;
        setLinksEnabled(false);
        setButtonsEnabled(false);
        button.setText("");
        button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.spinner_rotate_45_degree_white_indefinitely, 0, 0, 0);
        spinner = (AnimationDrawable) button.getCompoundDrawables()[0];
        button.setPadding(getMailButton.getWidth() / 2 - spinner.getIntrinsicWidth() / 2, 0, 0, 0);
        button.setGravity(Gravity.CENTER);
        spinner.start();
    }

    /**
     * Re-enables the links every time, but restores the label only while the spinner runs;
     * comparing ids with the get-mail button picks its text, and any other button gets the
     * activate text.
     */
    final void hideSpinner(Button button) {
        enabled = true;
        setLinksEnabled(true);
        setButtonsEnabled(true);
        if (spinner != null && spinner.isRunning()) {
            spinner.stop();
            button.setPadding(0, 0, 0, 0);
            button.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            if (button.getId() == getMailButton.getId()) {
                button.setText(R.string.activate_you_account_get_mail);
            } else {
                button.setText(R.string.activate);
            }
        }
    }

    /**
     * Restores the layout without the keyboard: shows the divider views and the mail link, sets
     * the normal title top margin and puts the activate button's margin back below it.
     */
    @Override
    public final void onKeyboardHidden() {
        if (activity != null) {
            setDividerVisibility(View.VISIBLE);
            View title = activity.findViewById(R.id.activate_your_account_title);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) title.getLayoutParams();
            params.setMargins(sideMargin, titleTopMargin, sideMargin, activateTextTopMargin);
            title.requestLayout();

            RelativeLayout.LayoutParams buttonParams = (RelativeLayout.LayoutParams) activateButton.getLayoutParams();
            buttonParams.setMargins(sideMargin, 0, sideMargin, activateButtonBottomMargin);
            activateButton.requestLayout();

            View wrapper = activity.findViewById(R.id.wrapper_layout);
            wrapper.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * With the keyboard up, hides the divider views and the mail link to save space, uses the
     * smaller title top margin, and moves the activate button's margin from below it to above it.
     */
    @Override
    public final void onKeyboardShown() {
        if (activity != null) {
            setDividerVisibility(View.GONE);
            View title = activity.findViewById(R.id.activate_your_account_title);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) title.getLayoutParams();
            params.setMargins(sideMargin, titleTopMarginWithKeyboard, sideMargin, activateTextTopMargin);
            title.requestLayout();

            RelativeLayout.LayoutParams buttonParams = (RelativeLayout.LayoutParams) activateButton.getLayoutParams();
            buttonParams.setMargins(sideMargin, aboveKeyboardButtonBottomMargin, sideMargin, 0);
            activateButton.requestLayout();

            // move text above button
            View wrapper = activity.findViewById(R.id.wrapper_layout);
            wrapper.setPadding(0, 0, 0, aboveKeyboardButtonBottomMargin);
        }
    }

    /**
     * Applies one visibility to the separator, the top layout and the activation-mail link.
     */
    private void setDividerVisibility(int visibility) {
        activity.findViewById(R.id.activate_account_ftbn_separator).setVisibility(visibility);
        activity.findViewById(R.id.activate_account_top_layout).setVisibility(visibility);
        activationMailView.setVisibility(visibility);
    }

    /**
     * Creates and loads the profile on first use; later calls return the same object without
     * loading it again.
     */
    final MyProfile getAccountInfo() {
        if (accInfo == null) {
            accInfo = new MyProfile();
            accInfo.load();
        }
        return accInfo;
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement VideoEventListener, or this cast throws
        // ClassCastException.
        hostListener = (VideoEventListener) activity;
    }

    /**
     * Colours the email-change text from index 2 up to an end index. With emailPresent a period is
     * appended and the end is length minus 2; otherwise the end is length minus 1. A 10-character
     * string gives the range 2 to 9 either way, so the two forms differ only in the uncoloured
     * trailing period.
     */
    private void setEmailChangeText(boolean emailPresent) {
        String text = activity.getString(R.string.ftbn_register_change);
        int color_end = 0;
        if (emailPresent) {
            text += ".";
            color_end = text.length() - 2;
        } else {
            color_end = text.length() - 1;
        }
        Spannable coloredText = new SpannableString(text);
        coloredText.setSpan(new ForegroundColorSpan(linkColor), 2, color_end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        emailChangeView.setText(coloredText);
    }

    /**
     * Requests an activation mail for the profile's email and spins the get-mail button until the
     * engine answers.
     */
    final void sendActivationMail() {
        ConnectController.InstanceHolder.instance.sendActivationMail(getAccountInfo().email);
        showSpinner(getMailButton);
    }

    void showUnableToActivateDialog() {
        showErrorDialog(R.string.temporarily_unable_to_activate_your_account, "UNABLE_TO_ACTIVATE_ACCOUNT_DIALOG");
    }

    /**
     * Shows an alert with the given message and a single OK button wired to NoOpDialogListener,
     * tagged so the fragment manager can tell the dialogs apart; nothing is shown while detached.
     */
    final void showErrorDialog(int message_id, String dialogTag) {
        if (activity != null) {
            FragmentAlertDialog.FragmentAlertDialogBuilder alert = new FragmentAlertDialog.FragmentAlertDialogBuilder(activity);
            alert.setMessage(activity.getString(message_id));
            alert.setPositiveButton(R.string.ok, new NoOpDialogListener(this));
            FragmentAlertDialog dialog = alert.build();
            dialog.show(activity.getSupportFragmentManager(), dialogTag);
        }
    }

    private void setButtonsEnabled(boolean enabled) {
        skipView.setEnabled(enabled);
        passwordLink.setEnabled(enabled);
    }

    private void setLinksEnabled(boolean enabled) {
        skipView.setEnabled(enabled);
        activationMailView.setEnabled(enabled);
    }

    /**
     * Password mode is checked before event 7, so while the password views are visible any event
     * only leaves password mode. Otherwise event 7 ends the conference, and other events go to
     * BaseFragment.
     */
    @Override
    public final boolean canHandle(int event) {
        if (passwordField.getVisibility() == View.VISIBLE) {
            exitPasswordMode();
            return true;
        }
        if (event == 7) {
            UIController.getInstance().endConferenceWithMessage("Host credentials canceled");
            return true;
        }
        if (passwordLayout.getVisibility() == View.VISIBLE) {
            exitPasswordMode();
            return true;
        }
        return super.canHandle(event);
    }
}
