/*
 * Runs the waiting-room screen shown while a login, activation or conference join is pending, and
 * turns each state message from UIController into a screen update, a dialog or a jump to another
 * activity. onCreate sets up the layout, spinner and cancel button. onResume attaches to
 * UIController and onPause detaches, so onStateChanged is tied to the foreground period.
 * onStateChanged records the latest event in waitingState, and exitWaitingRoom reads it when the
 * user backs out. The back key first calls tryCancelLogin, and only a signed-in user reaches
 * exitWaitingRoom.
 */
package com.att.connect;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.att.connect.dialogs.ConnectDialogs;
import com.att.connect.dialogs.SecurityCodeDialog;
import com.att.connect.ftbn.FtbnActivity;
import com.att.connect.widgets.WaitingRoomSpinnerDrawable;
import com.att.log.Logger2;
import com.att.util.CallUiUtils;
import com.att.util.PermissionHelper;
import com.att.util.UiHelper;

import engine.com.att.connect.ConferenceManager;
import engine.com.att.connect.ConnectController;
import engine.com.att.connect.MyProfile;
import engine.com.att.errors.AppRestartState;

/**
 * Receives UI events through StateListener2.onStateChanged. The static helpers take the activity
 * as a parameter, so they can be called from outside an instance.
 */
public class AttWaitingRoomActivity extends AppCompatActivity implements StateListener2 {
    private WaitingRoomSpinnerDrawable waitingAnimation;
    /**
     * Holds the most recent UI event passed to onStateChanged. It stays null until the first
     * message arrives. exitWaitingRoom uses it to choose how to leave.
     */
    private UIController.UIEvent waitingState;
    /**
     * Stays null until the first ENTER_SECURITY_CODE event. A non-null value then marks each later
     * request as a retry, so the new dialog shows the invalid-code hint.
     */
    private SecurityCodeDialog securityCodeDialog;
    ConnectController session;
    private MyProfile callMeProfile;

    // Leaves the waiting room after the TCS login timed out.
    static void closeAfterTcsTimeout(AttWaitingRoomActivity activity) {
        // Stops restart tracking first, then reports the timeout to the session and returns to a
        // cleared home screen.
        AppRestartState.Instance.stopTracking();
        activity.session.requestAction("TCS Login Timeout");
        UIController.getInstance().openHomeScreenClearing();
    }

    // Opens the store page of the app.
    static void openMarketLink(AttWaitingRoomActivity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(activity.getString(R.string.market_connect_link)));
        // NEW_TASK lets the store page open in its own task, outside this activity's back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Setup runs in the ACTIVATION flow, or when closeActivitiesIfRestarted returns false.
        // Otherwise nothing here is initialised, and the fields keep their defaults.
        if (UIController.getInstance().flowState == UIController.FlowState.ACTIVATION || !UiHelper.closeActivitiesIfRestarted(this)) {
            PermissionHelper.refreshGrantState(this);
            callMeProfile = new MyProfile();
            callMeProfile.load();

            // Phones are locked to portrait, and tablets to landscape that follows the sensor.
            if (CallUiUtils.isPhone()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            else {             // Tablet
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
            // Registers with UIController. onDestroy removes the same instance.
            UIController.getInstance().addActivity(this);
            session = ConnectController.InstanceHolder.instance;
            setContentView(R.layout.waiting_room_screen);

            // Setup custom waiting room spinner animation
            final ImageView imgView = (ImageView) findViewById(R.id.waitingRoomAnimatedImageView);
            waitingAnimation = new WaitingRoomSpinnerDrawable(imgView);
            imgView.setImageDrawable(waitingAnimation);
            imgView.getViewTreeObserver().addOnGlobalLayoutListener(new RippleLayoutListener(this, imgView));

            // Setup cancel button click listener
            ((Button)findViewById(R.id.cancel_waiting_btn)).setOnClickListener(new WaitingRoomClickListener(this));
            // The four join-type flows show the waiting text line. ACTIVATION shows the
            // activating-account view instead. NONE leaves the layout defaults, and any other flow
            // is only logged.
            UIController.FlowState flow = UIController.getInstance().flowState;
            switch (flow) {
                case EVENT_ENTRY:
                case VIDEO:
                case EXTERNAL_API:
                case SWITCH_CONFERENCE:
                    findViewById(R.id.activating_account).setVisibility(View.GONE);
                    findViewById(R.id.waiting_text_line1).setVisibility(View.VISIBLE);
                    break;
                case ACTIVATION:
                    findViewById(R.id.activating_account).setVisibility(View.VISIBLE);
                    findViewById(R.id.waiting_text_line1).setVisibility(View.GONE);
                    break;
                case NONE:
                    break;
                default:
                    Logger2.warn("unprocessed: %s", flow);
            }
        }
    }

    /**
     * Treats an empty or null profile email as not signed in. In that case it sends a null action
     * to the session and leaves to home. It returns true so the caller skips its own exit
     * handling. For a signed-in user nothing happens and it returns false.
     */
    final boolean tryCancelLogin() {
        boolean isNotSignedIn = TextUtils.isEmpty(callMeProfile.email);
        if (isNotSignedIn) {
            AppRestartState.Instance.isForeground = false;
            ConnectController.InstanceHolder.instance.requestAction(null);
            UIController.getInstance().leaveToHome(true, true);
        }
        return isNotSignedIn;
    }

    @Override
    protected void onDestroy() {
        UIController.getInstance().removeActivity(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        Logger2.userAction("back pressed");

        // Only a signed-in user gets the full exit, followed by the default back handling.
        if (!tryCancelLogin()) {
            exitWaitingRoom();
            super.onBackPressed();
        }
    }


    final void exitWaitingRoom() {
        AppRestartState.Instance.stopTracking();
        // If the last event was LOGIN_WAITING_ROOM, the session ends with a reason string. For any
        // other or no event, it ends without one.
        if (UIController.UIEvent.LOGIN_WAITING_ROOM == waitingState) {
            UIController.getInstance().endAndGoHome("Exit waiting room");
        }
        else {
            // Mark a pending operation for restart before going back to the home screen.
            AppRestartState saveState = AppRestartState.Instance;
            // A nonzero pendingSince means an operation is still outstanding, so restartPending is
            // set before going home.
            if (saveState.pendingSince != 0) {
                saveState.restartPending = true;
            }
            UIController.getInstance().endAndGoHome(null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request code 1 always shows the activated dialog. For request code 5, result codes 200
        // and 203 start event entry and RESULT_CANCELED ends the conference. Any other result code
        // is ignored.
        switch (requestCode) {
            case 1:
                showAccountActivated();
                break;
            case 5:
                switch(resultCode) {
                    case 200:
                    case 203:
                        UIController.getInstance().startEventEntry();
                        break;
                    case Activity.RESULT_CANCELED:
                        UIController.getInstance().endConferenceWithMessage(null);
                        break;
                }
                break;

            default:
                Logger2.warn(this.toString() + " got onActivityResult with unknown requestCode =" + requestCode);
                break;
        }
    }

    @Override
    public final void onStateChanged(UIController.UIMessage uiMessage) {
        // The event is stored before branching, so exitWaitingRoom sees it even for cases that
        // only show a dialog. Events with no case below change nothing else.
        waitingState = uiMessage.event;
        String message = uiMessage.message;

        switch (waitingState) {
            case LOGIN_WAITING_ROOM:
                AppRestartState.Instance.startTracking();
                // Display message to user.
                TextView txtView = (TextView) findViewById(R.id.waiting_text_line1);
                // A non-null message gets an italic span from index 0 to its length. A null
                // message clears the text line.
                if(null!=message) {
                    SpannableString content = new SpannableString(message);
                    content.setSpan(new StyleSpan(Typeface.ITALIC), 0, content.length(), 0);
                    txtView.setText(content);
                } else {
                    txtView.setText(message);
                }
                Logger2.info("In Waiting room, showing message " + message);
                break;

            case UPGRADE:
                FragmentAlertDialog.FragmentAlertDialogBuilder builder = new FragmentAlertDialog.FragmentAlertDialogBuilder(this);
                String dialogMessage = getString(R.string.install_upgrade_needed_msg);

                builder.setMessage(dialogMessage)

                        .setTitle(R.string.install_upgrade_needed_title)
                        .setPositiveButton(R.string.ok, new WaitingRoomExitListener(this));
                // The upgrade dialog uses separate listeners for OK and for cancel.
                builder.cancelListener = new WaitingRoomCancelListener(this);

                FragmentAlertDialog oneOptionDialog = builder.build();

                Logger2.info("In Waiting room, showing dialog with msg: " + dialogMessage);
                oneOptionDialog.show(getSupportFragmentManager(), "UPGRADE_DIALOG");
                break;

            case LOGIN_LEGAL_NOTICE:
                Logger2.info("Legal notice text received ...");
                ConnectDialogs.showLegalNotice(this, message, "LEGAL_NOTICE_DIALOG");
                break;

            case LOGIN_TERMINATE:
                // The terminate dialog takes its title from the message's title and its body from
                // the message text.
                String strTerminate = uiMessage.title;
                FragmentAlertDialog.FragmentAlertDialogBuilder termBuilder = new FragmentAlertDialog.FragmentAlertDialogBuilder(this);

                termBuilder.setMessage(message)
                        .setTitle(strTerminate)
                        .setPositiveButton(R.string.ok, new WaitingRoomConfirmListener(this));
                termBuilder.cancelListener = new WaitingRoomCancelConfirmListener(this);

                FragmentAlertDialog oneOptionDialogTerminate = termBuilder.build();
                Logger2.info("In Waiting room, showing dialog with msg: " + message);
                oneOptionDialogTerminate.show(getSupportFragmentManager(), "TERMINATE_DIALOG");
                break;
            case ACTIVATION_FAILURE:
                showActivationFailed(this);
                break;
            case ACTIVATION_SUCCESS:
            case ACTIVATION_SUCCESS_PROFILE_CHANGED:
                showAccountActivated();
                break;

            case GO_ONLINE:
                // start OnlineActivity activity on top of current waiting room activity
                Intent openOnlineActivity = new Intent(AttWaitingRoomActivity.this, OnlineActivity.class);
                Logger2.info("Meeting has started, closing Waiting room.");
                startActivity(openOnlineActivity);
                // The online activity is started before finish(), so it replaces the waiting room.
                finish();
                break;
            case TCS_TIMEOUT:
                // Tracking restarts here, as in LOGIN_WAITING_ROOM, because the dialog offers a
                // retry. Retry, close and cancel each get their own listener.
                AppRestartState.Instance.startTracking();
                // Bring up dialog that informs user login timed out, and give option to retry
                FragmentAlertDialog.FragmentAlertDialogBuilder builderTCSTimeout = new FragmentAlertDialog.FragmentAlertDialogBuilder(this);
                CharSequence strTCSTimeout = getText(R.string.tcs_login_timeout_msg);
                builderTCSTimeout.setMessage(strTCSTimeout)
                        .setPositiveButton(R.string.retry, new StartTcsLoginListener(AttWaitingRoomActivity.this))
                        .setNegativeButton(R.string.close, new AttWaitingRoomBackClickListener(AttWaitingRoomActivity.this));
                builderTCSTimeout.cancelListener = new AttWaitingRoomCancelListener(AttWaitingRoomActivity.this);
                FragmentAlertDialog oneOptionDialogTCSTimeout = builderTCSTimeout.build();
                Logger2.info("In Waiting room, showing dialog with msg: " + strTCSTimeout);

                oneOptionDialogTCSTimeout.show(getSupportFragmentManager(), "TCS_LOGIN_TIMEOUT_DIALOG");
                break;
            case SHOW_ADD_ACCOUNT: {
                String accountUrl = uiMessage.accountUrl;
                Intent openFtbnActivity = new Intent(AttWaitingRoomActivity.this, FtbnActivity.class);
                // Starts FtbnActivity with fixed fragment-type and origin extras plus the account
                // URL from the message, then finishes this screen.
                openFtbnActivity.putExtra("FragmentType", 9);
                openFtbnActivity.putExtra("COMING_FROM", 7);
                openFtbnActivity.putExtra("VACC_ACCOUNT_URL", accountUrl);

                Logger2.info("In Waiting room, showing Join as [Co]Host.");
                startActivity(openFtbnActivity);
                finish();
                break;
            }
            case ENTER_SECURITY_CODE:
                boolean mandatory = uiMessage.securityCodeMandatory;

                SecurityCodeDialog.SecurityCodeDialogBuilder builderSecurityCode = new SecurityCodeDialog.SecurityCodeDialogBuilder(this);
                // Cancel is offered only while ConferenceManager reports a connection. A new
                // dialog is built for each request, and the field keeps the latest one.
                boolean showCancel = ConferenceManager.isConnected();
                builderSecurityCode.showCancel = showCancel;
                if (null != securityCodeDialog) {
                    builderSecurityCode.errorHint = getString(R.string.security_code_invalid);
                }

                builderSecurityCode.mandatory = mandatory;
                securityCodeDialog = builderSecurityCode.buildSecurityCode();
                Logger2.info("In Waiting Room, showing security dialog, " + (mandatory ? "Mandatory." : "Not Mandatory."));
                securityCodeDialog.show(getSupportFragmentManager(), "TCS_ENTER_SECURITY_CODE_DIALOG");
                break;

            case JOIN_FAILED:
                Logger2.info("In Waiting room, showing dialog with msg: " + getString(R.string.join_failed_msg));
                ConnectDialogs.showJoinFailed(AttWaitingRoomActivity.this, new WaitingRoomRetryListener(AttWaitingRoomActivity.this),
                        "ENTERPRISE_CASE_FAILED_DIALOG");
                break;
            case FINISH:
                UIController.getInstance().openHomeScreenClearing();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Attaches this activity as both the screen and the listener. onPause detaches it again.
        UIController.getInstance().attach(this, this);
    }

    @Override
    protected void onPause() {
        UIController.getInstance().detachActivity(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Cancels the spinner animator when the screen stops. onStart restarts it.
        waitingAnimation.animator.cancel();
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();

        WaitingRoomSpinnerDrawable spinner = waitingAnimation;
        // Starts the animator only if it is not already started, so repeated onStart calls don't
        // start it twice.
        if (!spinner.animator.isStarted()) {
            spinner.animator.start();
        }
    }

    private void showAccountActivated() {
        String dialogMessage = getString(R.string.account_activation_done);
        Logger2.info("In Waiting room, showing dialog with msg: " + dialogMessage);
        ConnectDialogs.showAccountActivated(this, new AttWaitingRoomDismissClickListener(this), new AttWaitingRoomDismissCancelListener(this), "ACTIVATED_DIALOG");
    }

    @Override
    public String toString() {
        return "AttWaitingRoomActivity";
    }

    /**
     * Public and static so any AppCompatActivity can show the activation-failed dialog. Its
     * dismiss and cancel listeners don't depend on this activity.
     */
    public static void showActivationFailed(AppCompatActivity activity) {
        String dialogMessage = activity.getString(R.string.account_activation_failed);
        Logger2.info("In Waiting room, showing dialog with msg: " + dialogMessage);
        ConnectDialogs.showActivationFailed(activity, new EndFlowDismissListener(),
                new EndFlowCancelListener(), "ACTIVATION_FAILED_DIALOG");
    }
}
