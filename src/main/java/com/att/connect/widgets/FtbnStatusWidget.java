/*
 * A status bar that shows the free-trial state of an account. initializeFtbnStatusBar chooses a
 * StatusBarOptions value from FtbnManager flags and the account's DefaultAccountState.
 * setStatusBarText then applies that value: visibility, background colour, text, icon and a click
 * handler that may open one of the dialogs built here. Every show or hide is reported to the
 * single StatusBarVisibilityListener.
 */
package com.att.connect.widgets;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.att.connect.FragmentAlertDialog;
import com.att.connect.R;

import engine.com.att.connect.ConnectController;
import engine.com.att.connect.MyProfile;
import engine.com.att.connect.accounts.Account;
import engine.com.att.connect.accounts.AccountStore;
import engine.com.att.connect.ftbn.FtbnManager;
import engine.com.att.connect.accountstate.DefaultAccountState;
import engine.com.att.connect.states.StateFtbnSignIn;

public class FtbnStatusWidget extends FrameLayout {

    final Context context;

    private final TextView statusTextView;

    private StatusBarVisibilityListener visibilityListener;

    public FtbnStatusWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.ftbn_status_bar, this, true);
        statusTextView = (TextView) findViewById(R.id.ftbn_status_bar_text);
    }

    public StatusBarOptions initializeFtbnStatusBar(final boolean isFreeTrialCreatedSuccessfully) {
        // Uses the default account held by the AccountStore singleton.
        return initializeFtbnStatusBar(AccountStore.getInstance().getDefaultAccount(), isFreeTrialCreatedSuccessfully);
    }

    public StatusBarOptions initializeFtbnStatusBar(final Account account, final boolean isFreeTrialCreatedSuccessfully) {
        int daysLeft = -1; // Stays -1 unless the status shows a days count.
        if (isFreeTrialCreatedSuccessfully) {
            FtbnManager.INSTANCE.active = false;
        }
        // The skip flag is checked after the get-mail flag and overrides it; with both set the
        // result is YOUR_ACCOUNT_ISNT_ACTIVATED. The account state is consulted only when neither
        // flag is set.
        StatusBarOptions statusBarInitValue = FtbnManager.isGetMailPressed() ? StatusBarOptions.TAP_TO_ACTIVATE : null;
        statusBarInitValue = FtbnManager.isSkipPressed() ? StatusBarOptions.YOUR_ACCOUNT_ISNT_ACTIVATED : statusBarInitValue;
        if (statusBarInitValue == null) {
            final DefaultAccountState status = FtbnManager.getFtbnState(account);
            switch (status) {
                case No_Default_Account_Profile_Available:
                    if (!isFreeTrialCreatedSuccessfully) {
                        // True only when the controller's state machine is in StateFtbnSignIn and
                        // getAccountToken() returns null.
                        boolean tokenAvailable = ConnectController.InstanceHolder.instance.stateMachine.currentState instanceof StateFtbnSignIn && FtbnManager.getAccountToken() == null;
                        if (tokenAvailable || FtbnManager.INSTANCE.active) {
                            statusBarInitValue = StatusBarOptions.FREE_TRIAL_WILL_BE_CREATED_SOON;
                            // This break leaves the switch early, so NO_ACCOUNT below is not
                            // assigned; without it the case falls through to NO_ACCOUNT.
                            break;
                        }
                    }
                    statusBarInitValue = StatusBarOptions.NO_ACCOUNT;
                    break;
                case No_Default_Account_Token_Available:
                case No_Default_Account_Token_Not_Available:
                    statusBarInitValue = StatusBarOptions.FREE_TRIAL_WILL_BE_CREATED_SOON;
                    break;
                case Default_Account_Ftbn_Inactive:
                    statusBarInitValue = StatusBarOptions.FREE_TRIAL_ENDED;
                    break;
                case Default_Account_Ftbn_Inactive_Suggest_Buy:
                    statusBarInitValue = StatusBarOptions.FREE_TRIAL_ENDED_SUGGEST_BUY;
                    break;
                case Default_Account_Ftbn_Active:
                    statusBarInitValue = StatusBarOptions.DAYS_LEFT;
                    daysLeft = account.ftbnDaysLeft;
                    // A negative count is clamped, so -3 days is shown as 0 days.
                    if (daysLeft < 0) {
                        daysLeft = 0;
                    }
                    break;
                case Default_Account_Premium:
                    // A premium account gets no status; the bar is hidden below and null is
                    // returned.
                    statusBarInitValue = null;
                    break;
                case Default_Account_Ftbn_Inactive_After_BN:
                    statusBarInitValue = StatusBarOptions.FREE_TRIAL_ENDED;
                    break;
                case Default_Account_Ftbn_Active_After_BN:
                    statusBarInitValue = StatusBarOptions.FTBN_ACCOUNT_WILL_BE_READY_SOON;
                    daysLeft = account.ftbnDaysLeft;
                    if (daysLeft < 0) {
                        daysLeft = 0;
                    }
                    break;
                case Second_Device_Ftbn_Active:
                    statusBarInitValue = StatusBarOptions.TAP_TO_ACTIVATE_SECOND_DEVICE;
                    break;
                default:
                    new StringBuilder("Unknown status returned: ").append(status);
                    break;
            }
            new StringBuilder("statusBarInitValue=").append(statusBarInitValue).append(" ,status=").append(status);
        }

        if (statusBarInitValue == null) {
            // Hidden through NONE, yet the method still returns null, so callers see null rather
            // than NONE for a hidden bar.
            setStatusBarText(StatusBarOptions.NONE, 0);
        } else {
            // daysLeft is 0 or more only for the two day-count cases; all other options are shown
            // with 0.
            if (daysLeft >= 0) {
                setStatusBarText(statusBarInitValue, daysLeft);
            } else {
                new StringBuilder("Show status bar statusBarInitValue = ").append(statusBarInitValue);
                setStatusBarText(statusBarInitValue, 0);
            }
        }
        return statusBarInitValue;

    }

    public void setStatusBarText(StatusBarOptions statusBarDisplay, int daysLeft) {
        // Listeners are replaced first, so the handler always matches the option now shown.
        setOnStatusBarClickListeners(statusBarDisplay);
        if (!statusBarDisplay.equals(StatusBarOptions.NONE)) {
            setVisibility(VISIBLE);
            // The listener is told on both branches, even when the visibility did not change.
            notifyVisibilityListener();
        } else {
            setVisibility(GONE);
            notifyVisibilityListener();
        }
        // NONE passes 0 for both the background and the icon, so the bar is left with neither.
        setBackgroundResource(statusBarDisplay.backgroundRes);
        String rawString = context.getString(statusBarDisplay.textRes);
        // Every call from initializeFtbnStatusBar passes a count of 0 or more, so the text
        // resource is always run through String.format; for DAYS_LEFT with 5 days left, the 5
        // fills the string's format argument.
        String descriptionString = daysLeft >= 0 ? String.format(rawString, daysLeft) : rawString;
        statusTextView.setText(descriptionString);
        statusTextView.setCompoundDrawablesWithIntrinsicBounds(statusBarDisplay.drawableRes, 0, 0, 0);
    }

    private void notifyVisibilityListener() {
        if (visibilityListener != null) {
            visibilityListener.onVisibilityChanged();
        }
    }

    public void hide() {
        setVisibility(GONE);
        notifyVisibilityListener();
    }

    public void show() {
        setVisibility(VISIBLE);
        notifyVisibilityListener();
    }

    /**
     * Each constant holds an icon drawable, a text string and a background colour, in that order;
     * the two tap-to-activate constants share all three and differ only in identity.
     */
    public enum StatusBarOptions {
        NONE(0, R.string.ftbn_empty_status, 0),
        FTBN_ACCOUNT_WILL_BE_READY_SOON(R.drawable.ftbn_actionicons_box, R.string.ftbn_account_will_be_ready_soon, R.color.home_screen_status_bar_blue),
        DAYS_LEFT(R.drawable.ftbn_actionicons_box, R.string.ftbn_days_left, R.color.home_screen_status_bar_blue),
        YOUR_ACCOUNT_ISNT_ACTIVATED(0, R.string.ftbn_account_isnt_activated, R.color.home_screen_status_bar_grey),
        NO_ACCOUNT(0, R.string.ftbn_no_account, R.color.home_screen_status_bar_grey),
        FREE_TRIAL_ENDED(R.drawable.ftbn_actionicons_open, R.string.ftbn_free_trial_has_ended, R.color.home_screen_status_bar_grey),
        FREE_TRIAL_ENDED_SUGGEST_BUY(R.drawable.ftbn_actionicons_open, R.string.ftbn_free_trial_has_ended_suggest_buy,R.color.home_screen_status_bar_grey),
        FREE_TRIAL_WILL_BE_CREATED_SOON(R.drawable.ftbn_actionicons_clock, R.string.ftbn_free_account_will_be_created_soon, R.color.home_screen_status_bar_grey),
        TAP_TO_ACTIVATE(0, R.string.ftbn_account_isnt_activated_tap_to_activate, R.color.home_screen_status_bar_grey),
        TAP_TO_ACTIVATE_SECOND_DEVICE(0, R.string.ftbn_account_isnt_activated_tap_to_activate, R.color.home_screen_status_bar_grey);

        private final int drawableRes, textRes, backgroundRes;

        StatusBarOptions(final int imageResId, final int titleResId, final int backgroundRes) {
            this.drawableRes = imageResId;
            this.textRes = titleResId;
            this.backgroundRes = backgroundRes;
        }
    }

    private void setOnStatusBarClickListeners(final StatusBarOptions statusBarInitValue) {
        // Both handlers are cleared so a handler from the previous option cannot linger, for
        // example on NONE, which gets no new handler.
        setOnClickListener(null);
        statusTextView.setOnClickListener(null);
        if (statusBarInitValue == StatusBarOptions.NO_ACCOUNT) {
            addNoAccountListener();
        } else if (statusBarInitValue == StatusBarOptions.FREE_TRIAL_WILL_BE_CREATED_SOON) {
            addFreeTrialWillBeCreatedSoonListener();
        } else if (statusBarInitValue == StatusBarOptions.FREE_TRIAL_ENDED_SUGGEST_BUY) {
            addSuggestBuyListener();
        } else if (statusBarInitValue == StatusBarOptions.TAP_TO_ACTIVATE) {
            addTapToActivateListener();
        } else if (statusBarInitValue == StatusBarOptions.YOUR_ACCOUNT_ISNT_ACTIVATED) {
            addAccountIsntActivatedListener();
        } else if (statusBarInitValue == StatusBarOptions.TAP_TO_ACTIVATE_SECOND_DEVICE) {
            addTapToActivateListener();
        } else if ((statusBarInitValue.equals(StatusBarOptions.FREE_TRIAL_ENDED_SUGGEST_BUY)) ||
                (statusBarInitValue.equals(StatusBarOptions.DAYS_LEFT))) {
            addSuggestBuyListener();
        } else if (statusBarInitValue == StatusBarOptions.FTBN_ACCOUNT_WILL_BE_READY_SOON) {
            addYourAccountWillBeReadySoonListener();
        } else if (statusBarInitValue == StatusBarOptions.FREE_TRIAL_ENDED) {
            addFreeTrialEnded();
        }
    }

    private void addNoAccountListener() {
        // The text view gets its own instance because a TextView with a click listener takes the
        // taps on it, so the frame's listener only receives taps outside the text.
        setOnClickListener(new FtbnPageClickListener(this, 2));
        statusTextView.setOnClickListener(new FtbnPageClickListener(this, 2));
    }

    private void addSuggestBuyListener() {
        // Same pairing as above, with the argument 4 instead of 2.
        setOnClickListener(new FtbnPageClickListener(this, 4));
        statusTextView.setOnClickListener(new FtbnPageClickListener(this, 4));
    }

    /**
     * Shows a "still working" dialog when the status bar is tapped while
     * the free trial is being created.
     */
    private void addFreeTrialWillBeCreatedSoonListener() {
        setOnClickListener(new StillWorkingClickListener(context));
        statusTextView.setOnClickListener(new StillWorkingClickListener(context));
    }

    public static final class StillWorkingClickListener implements View.OnClickListener {
        private Context context;

        public StillWorkingClickListener(final Context context) {
            this.context = context;
        }

        public final void onClick(final View view) {
            FragmentAlertDialog.FragmentAlertDialogBuilder fragmentAlertDialogBuilder = new FragmentAlertDialog.FragmentAlertDialogBuilder(context);
            fragmentAlertDialogBuilder.setMessage(context.getString(R.string.still_working_dialog_text));
            fragmentAlertDialogBuilder.setTitle(R.string.still_working_dialog_title);
            fragmentAlertDialogBuilder.setPositiveButton(R.string.ok, null);
            FragmentAlertDialog dialog = fragmentAlertDialogBuilder.build();
            // The context must be a FragmentActivity, because the support fragment manager is
            // taken from it; any other context throws ClassCastException on tap.
            dialog.show(((FragmentActivity) context).getSupportFragmentManager(), "STILL_WORKING_DIALOG");
        }
    }

    private void addTapToActivateListener() {
        // The frame and the text view use two different listener classes here.
        setOnClickListener(new MailSentDialogClickListener(this));
        statusTextView.setOnClickListener(new MailSentDialogClickListener2(this));
    }

    /**
     * Package-visible so classes in this package can open it. The profile is reloaded on each
     * call, so the message shows the current email, and the resend listener receives the email
     * read at that moment.
     */
    final void showTapOnStatusBarMailSentDilaog() {
        MyProfile myProfile = new MyProfile();
        myProfile.load();
        final String email = myProfile.email;
        FragmentAlertDialog.FragmentAlertDialogBuilder fragmentAlertDialogBuilder = new FragmentAlertDialog.FragmentAlertDialogBuilder(context);
        fragmentAlertDialogBuilder.setMessage(String.format(context.getString(R.string.we_just_sent_mail_to), email));
        fragmentAlertDialogBuilder.setTitle(R.string.activation_mail_sent_title);
        fragmentAlertDialogBuilder.setNegativeButton(R.string.edit_details, new FtbnEditDetailsDialogListener(this));
        fragmentAlertDialogBuilder.setPositiveButton(context.getString(R.string.resend), new ResendMailListener(this, email));
        FragmentAlertDialog dialog = fragmentAlertDialogBuilder.build();
        dialog.show(((FragmentActivity) context).getSupportFragmentManager(), "MAIL_SENT_DIALOG");
    }

    private void addAccountIsntActivatedListener() {
        setOnClickListener(new FtbnLaunchClickListener(this));
        statusTextView.setOnClickListener(new FtbnLaunchClickListener2(this));
    }

    private void addYourAccountWillBeReadySoonListener() {
        setOnClickListener(new AccountWillBeReadySoonClickListener(this));
        statusTextView.setOnClickListener(new AccountWillBeReadySoonClickListener(this));
    }

    final void showUpgradingYourAccountDialog() {
        FragmentAlertDialog.FragmentAlertDialogBuilder fragmentAlertDialogBuilder = new FragmentAlertDialog.FragmentAlertDialogBuilder(context);
        fragmentAlertDialogBuilder.setMessage(context.getString(R.string.your_account_is_being_upgraded));
        fragmentAlertDialogBuilder.setTitle(context.getString(R.string.upgrading_your_account_title));
        fragmentAlertDialogBuilder.setPositiveButton(R.string.ok,null);
        FragmentAlertDialog dialog = fragmentAlertDialogBuilder.build();
        // Each dialog is shown under its own fragment tag.
        dialog.show(((FragmentActivity) context).getSupportFragmentManager(), "UPGRADING_YOUR_ACCOUNT_DIALOG");
    }

    private void addFreeTrialEnded() {
        setOnClickListener(new FreeTrialEndedClickListener(this));
        statusTextView.setOnClickListener(new FreeTrialEndedClickListener(this));
    }

    final void showSomtingWentWrongDialog() {
        FragmentAlertDialog.FragmentAlertDialogBuilder fragmentAlertDialogBuilder = new FragmentAlertDialog.FragmentAlertDialogBuilder(context);
        fragmentAlertDialogBuilder.setMessage(context.getString(R.string.somthing_went_wrong));
        fragmentAlertDialogBuilder.setTitle(context.getString(R.string.free_trial_ended));
        fragmentAlertDialogBuilder.setPositiveButton(R.string.ok,null);
        FragmentAlertDialog dialog = fragmentAlertDialogBuilder.build();
        dialog.show(((FragmentActivity) context).getSupportFragmentManager(), "SOMETHING WENT WRONG DIALOG");
    }

    public void setVisibilityListener(StatusBarVisibilityListener listener) {
        // Only one listener is held; a new one replaces the old, and null stops notifications.
        visibilityListener = listener;
    }

    public interface StatusBarVisibilityListener {
        void onVisibilityChanged();
    }
}
