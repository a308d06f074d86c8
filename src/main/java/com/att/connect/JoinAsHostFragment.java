/*
 * Screen where a host or co-host signs in to join a conference. The session state picks which
 * texts and which secondary action are shown: joining as a participant or requesting an activation
 * mail. onCreateView inflates the views; onActivityCreated then wires listeners, margins and the
 * prefilled email, but only once the activity's root layout is found. The listener classes read
 * and write the package-private fields directly. The keyboard callbacks hide the upper sections
 * and move the join button, and canHandle treats back first as closing the user name editor.
 */
package com.att.connect;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.att.log.Logger2;
import com.att.util.ManageKeyboardCommon;
import com.att.util.ManageKeyboardLinearLayout;
import com.att.util.TextInputUtils;
import com.att.util.UiHelper;

import engine.com.att.connect.ConferenceManager;
import engine.com.att.connect.MyProfile;
import engine.com.att.connect.ConnectController;
import engine.com.att.errors.AppRestartState;

/**
 * Lets a host or co-host enter user name and password to join a conference.
 */
public final class JoinAsHostFragment extends BaseFragment implements ManageKeyboardCommon.ShowKeyboardListener {

    EditText passwordField; // host_password in XML
    TextView emailText; // user_email in XML
    LinearLayout emailLayout;
    EditText userNameField; // host_user_name in XML
    Button joinButton; //join_button in XML
    boolean wrongPasswordShown = false; // This is used to show wrong password dialog only once when user enters wrong password

    /**
     * Top margins for the join button
     */
    private int buttonTopMargin;
    /**
     * Side margin applied to the join button in both keyboard states.
     */
    private int sideMargin;
    /**
     * Top margin for the join button while the soft keyboard is shown.
     */
    private int buttonTopMarginKeyboard;

    /**
     * This holds current activity instance
     */
    public FragmentActivity activity;
    /**
     * To report any user events this callback will be used
     */
    VideoEventListener callback;
    private TextView changeEmailView;
    /**
     * Color for the link part of the change-email text, read from resources in onActivityCreated.
     */
    private int linkColor;
    /**
     * Locally stored profile of the user
     */
    private MyProfile accountInfo;
    /**
     * True when joining as host, false when joining as co-host
     */
    private boolean isHost;
    /**
     * forgot_password_text TextView in XML
     */
    private TextView forgotPasswordText;
    /**
     * forgot_password_action TextView in XML
     */
    private TextView forgotPasswordAction;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.join_as_host, container, false);
        // To set the appropriate texts to fields based on co-host or host
        TextView title = (TextView) view.findViewById(R.id.join_as_host_title);
        TextView subTitle = (TextView) view.findViewById(R.id.join_as_host_sub_title_text);
        emailLayout = (LinearLayout) view.findViewById(R.id.email_layout);
        emailText = (TextView) view.findViewById(R.id.user_email);
        changeEmailView = (TextView) view.findViewById(R.id.change_email);
        passwordField = (EditText) view.findViewById(R.id.host_password);
        passwordField.setTypeface(Typeface.DEFAULT);
        passwordField.setTransformationMethod(new PasswordTransformationMethod());
        userNameField = (EditText) view.findViewById(R.id.host_user_name);
        userNameField.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        joinButton = (Button) view.findViewById(R.id.join_button);
        forgotPasswordText = (TextView) view.findViewById(R.id.forgot_password_text);
        forgotPasswordAction = (TextView) view.findViewById(R.id.forgot_password_action);
        // Session state 3 selects the co-host texts and sets isHost to false; any other state
        // selects the host texts.
        if (ConferenceManager.SingletonHolder.INSTANCE.session.state == 3) {
            isHost = false;
            title.setText(R.string.join_as_co_host);
            subTitle.setText(R.string.join_as_co_host_sub_title);
            forgotPasswordText.setText(R.string.join_as_host_no_password);
            forgotPasswordAction.setText(R.string.join_as_participant);
        } else {
            isHost = true;
            title.setText(R.string.join_as_host);
            subTitle.setText(R.string.join_as_host_sub_title);
            forgotPasswordText.setText(R.string.join_as_host_forgot_password_text);
            forgotPasswordAction.setText(R.string.activate_you_account_get_activation_mail);
        }
        return view;
    }

    @Override
    public final void onStart() {
        super.onStart();
        AppRestartState.Instance.release();
    }

    @Override
    public final void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.activity = getActivity();

        // All the wiring below depends on the activity's root layout. When it is absent, no
        // listeners, margins or email are set, and the keyboard callbacks never fire.
        View rootView = activity.findViewById(R.id.activate_main_layout);
        if (null != rootView) {
            // The cast requires the root view to be a ManageKeyboardLinearLayout, which reports
            // keyboard changes back to this fragment as its listener.
            ManageKeyboardLinearLayout manageKeyboardLinearLayout = (ManageKeyboardLinearLayout) rootView;
            manageKeyboardLinearLayout.setShowKeyboardListener(this);
            Resources resources = activity.getResources();
            sideMargin = (int) resources.getDimension(R.dimen.ftbn_side_margin);
            buttonTopMargin = (int) resources.getDimension(R.dimen.join_as_host_button_top_margin);
            buttonTopMarginKeyboard = (int) resources.getDimension(R.dimen.join_as_host_button_top_margin_keyboard);
            linkColor = resources.getColor(R.color.join_as_host_button_link);

            // Co-hosts get a join-as-participant action and hosts get an activation-mail action,
            // matching the texts chosen in onCreateView.
            if (!isHost) {
                forgotPasswordAction.setOnClickListener(new JoinParticipantListener(this));
            } else {
                forgotPasswordAction.setOnClickListener(new ActivationMailListener(this));
            }
            // An email already on the invitation, such as one stored by an earlier join tap, takes
            // precedence over the profile's email.
            String userEmail = UIController.getInstance().invitation.email;
            if (!TextUtils.isEmpty(userEmail)) {
                emailText.setText(userEmail);
            } else {
                emailText.setText(getAccountInfo().email);
            }
            // The button starts disabled here, whatever state the layout gave it.
            joinButton = (Button) activity.findViewById(R.id.join_button);
            joinButton.setEnabled(false);
            joinButton.setOnClickListener(new JoinAsHostClickListener(this));
            passwordField = (EditText) activity.findViewById(R.id.host_password);
            passwordField.addTextChangedListener(new OptionalFieldWatcher(this));
            InputCharFilter filter = new InputCharFilter(this);
            TextInputUtils.addFilter(passwordField, filter);
            userNameField.addTextChangedListener(new RequiredFieldWatcher(this));
            changeEmailView.setOnClickListener(new ShowEditFieldListener(this));
            String changeString = activity.getString(R.string.ftbn_register_change);
            // The link color covers the string from index 2 up to, but not including, its last
            // character. For a 10-character string, that is the characters at indices 2 to 8.
            int changeStart = 2;
            int changeEnd = changeString.length() - 1;
            Spannable changeSpan = new SpannableString(changeString);
            changeSpan.setSpan(new ForegroundColorSpan(linkColor), changeStart, changeEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            changeEmailView.setText(changeSpan);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        UiHelper.setAdjustResize(getActivity());
        ConferenceManager conferenceManager = ConferenceManager.SingletonHolder.INSTANCE;
        // The error dialog needs all three conditions: a session error, an email on the
        // invitation, and no such dialog shown since the last join tap.
        if (null != conferenceManager.session.error && !wrongPasswordShown && !TextUtils.isEmpty(UIController.getInstance().invitation.email)) {
            Logger2.info("showing wrong user/password dialog");
            // The wrong password dialog is shown only once
            showErrorDialog(R.string.incorrect_user_password_please_try_again, "WRONG_USER_PASSWORD_DIALOG");
            wrongPasswordShown = true;
        }
    }

    /**
     * Uses the activity stored in onActivityCreated, so it works only after that callback has run.
     */
    final void showErrorDialog(int id, String tag) {
        FragmentAlertDialog.FragmentAlertDialogBuilder fragmentAlertDialogBuilder = new FragmentAlertDialog.FragmentAlertDialogBuilder(activity);
        fragmentAlertDialogBuilder.setMessage(activity.getString(id));
        fragmentAlertDialogBuilder.setPositiveButton(R.string.ok, new EmptyClickListener(this));
        FragmentAlertDialog fragmentAlertDialog = fragmentAlertDialogBuilder.build();
        fragmentAlertDialog.show(activity.getSupportFragmentManager(), tag);
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement VideoEventListener, or this cast throws
        // ClassCastException.
        this.callback = (VideoEventListener) activity;
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        // Cleared on detach so the fragment keeps no reference to the departed activity.
        this.callback = null;
    }

    @Override
    public final String getTitle() {
        return "JoinAsHostFragment";
    }

    @Override
    public final int getLayoutId() {
        // Returns the title string resource for the current mode, using the same state test as
        // onCreateView.
        return (ConferenceManager.SingletonHolder.INSTANCE.session.state == 3) ? R.string.join_as_co_host : R.string.join_as_host;
    }

    @Override
    public final void onKeyboardHidden() {
        //Restore hidden views
        setSectionVisibility(View.VISIBLE);
        // Restores the normal top margin. requestLayout makes the changed margins take effect.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) joinButton.getLayoutParams();
        params.setMargins(sideMargin, buttonTopMargin, sideMargin, 0);
        joinButton.requestLayout();
    }

    @Override
    public final void onKeyboardShown() {
        // Hides the separator, the top layout and the forgot-password row, then switches the
        // button to the keyboard top margin.
        setSectionVisibility(View.GONE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) joinButton.getLayoutParams();
        params.setMargins(sideMargin, buttonTopMarginKeyboard, sideMargin, 0);
        joinButton.requestLayout();
    }

    private void setSectionVisibility(final int visibility) {
        activity.findViewById(R.id.join_as_host_separator).setVisibility(visibility);
        activity.findViewById(R.id.join_as_host_top_layout).setVisibility(visibility);
        forgotPasswordText.setVisibility(visibility);
        forgotPasswordAction.setVisibility(visibility);
    }

    @Override
    public final boolean canHandle(int commandId) {
        boolean result;
        // Back first closes an open user name editor: its text is copied to the email view, the
        // email row returns, and the command counts as handled. Only when the editor is closed
        // does back end the conference with a host or co-host message.
        if (userNameField.getVisibility() == View.VISIBLE) {
            emailText.setText(userNameField.getText());
            emailLayout.setVisibility(View.VISIBLE);
            userNameField.setVisibility(View.GONE);
            result = true;
        } else {
            AppRestartState.Instance.clear();
            UIController.getInstance().endConferenceWithMessage(isHost ? "Host credentials canceled" : "Co-Host credentials canceled");
            result = super.canHandle(commandId);
        }
        return result;
    }

    final MyProfile getAccountInfo() {
        // The profile is loaded on first use and the same instance is reused afterwards.
        if (null == accountInfo) {
            accountInfo = new MyProfile();
            accountInfo.load();
        }
        return accountInfo;
    }

    /**
     * Requests an activation mail for the profile's email and disables the buttons.
     */
    final void sendActivationMail() {
        ConnectController.InstanceHolder.instance.sendActivationMail(getAccountInfo().email);
        // Passing false disables both the join button and the forgot-password action once the
        // request is sent.
        updateButtons(false);
    }

    public final void updateButtons(boolean enabled) {
        // A hidden user name field counts as filled, since the email view then supplies the name.
        boolean userNameFieldHasData = true;
        if (userNameField.getVisibility() == View.VISIBLE) {
            String value = userNameField.getText().toString();
            value = value.trim();
            userNameFieldHasData = value.length() > 0;
        }
        boolean passwordFieldHasData;
        String value = passwordField.getText().toString();
        value = value.trim();
        passwordFieldHasData = value.length() > 0;

        // For example, a password of two spaces trims to empty, so the join button stays disabled
        // even when enabled is true. The forgot-password action follows the argument alone.
        boolean optionalFieldsValid = passwordFieldHasData && userNameFieldHasData;

        joinButton.setEnabled(enabled && optionalFieldsValid);
        forgotPasswordAction.setEnabled(enabled);
    }

}
