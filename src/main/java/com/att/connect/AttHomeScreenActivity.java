/*
 * Drives the home screen: it lists calendar events in the next two hours as joinable meetings in a
 * pager, runs the start and schedule actions for the default account, and mirrors free-trial
 * account status in a status widget. Lifecycle callbacks tie the parts together: onCreate wires
 * views and listeners, and onResume refreshes account status, loads conferences when calendar
 * access allows, and consumes a pending activation. onStateChanged maps UI controller events to
 * status bar states, and each status change re-routes the start and schedule buttons through
 * updateButtonListeners. A Handler registered in onStart and removed in onPause turns
 * forgot-password engine events into dialogs.
 */
package com.att.connect;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.CalendarContract;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.att.connect.calendar.CalendarEventSource;
import com.att.connect.calendar.CalendarEventSource2;
import com.att.connect.calendar.ParsedEvent;
import com.att.connect.dialogs.ConnectDialogs;
import com.att.connect.ftbn.ProfileErrorDialog;
import com.att.connect.ftbn.RegistrationErrorDialog;
import com.att.connect.widgets.FtbnStatusWidget;
import com.att.connect.widgets.HomeScreenItem;
import com.att.log.Logger2;
import com.att.util.CallUiUtils;
import com.att.util.PermissionHelper;

import engine.com.att.connect.EngineEvent;
import engine.com.att.connect.MyProfile;
import engine.com.att.connect.RatingManager;
import engine.com.att.connect.acc.AccManager;
import engine.com.att.connect.acc.GetInviteByMailDataRequest;
import engine.com.att.connect.acc.data.StringPair;
import engine.com.att.connect.accounts.Account;
import engine.com.att.connect.accounts.AccountStore;
import engine.com.att.connect.ftbn.AccountsHandler;
import engine.com.att.connect.ftbn.FtbnManager;
import engine.com.att.connect.network.NetworkMonitor;
import engine.com.att.connect.ConnectController;
import engine.com.att.errors.Analytics;
import engine.com.att.errors.AppRestartState;
import engine.com.att.util.DeviceEnvironment;
import engine.com.att.util.MeetingUrlParser;
import engine.com.att.util.PrefsStore;
import engine.com.att.util.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AttHomeScreenActivity extends AppCompatActivity implements StateListener2 {
    private int maxConferences = 3;
    String sessionId;
    List<ParsedEvent> conferences;
    ViewPager joinMeetingsPager;
    ConferenceListPagerAdapter conferenceAdapter;
    private Button joinButton;
    private ImageView attLogo;
    private FtbnStatusWidget ftbnStatusWidget;
    private View.OnClickListener joinClickListener;
    private View bubblesImage;
    private View bubblesImageAboveFtbn;
    private HomeScreenItem startButton;
    private HomeScreenItem scheduleButton;
    private View prevMeetingArrow;
    private View nextMeetingArrow;
    private Handler handler;
    private View.OnClickListener startClickListener;
    private View.OnClickListener scheduleClickListener;
    private View joinFrameLayout;
    /**
     * True while a calendar permission request started by loadConferences awaits its answer;
     * cleared when access is available inline, when the result arrives, or when the explanation
     * dialog is cancelled.
     */
    boolean loadingConferences;
    /**
     * Cleared only when calendar access is denied or cancelled; onResume reads it with
     * loadingConferences to decide whether to try loading again.
     */
    private boolean calendarPermissionPending;
    /**
     * Set by a 200 result for request code 5 and consumed in onResume once data is connected,
     * which then starts event entry.
     */
    private boolean activationPending;

    /**
     * The join listener is created here so it already exists when onCreate attaches it to the join
     * button.
     */
    public AttHomeScreenActivity() {
        calendarPermissionPending = true;
        joinClickListener = new JoinEventClickListener(this);
    }

    // adds the received invite to the calendar without clearing the meeting key
    static void addInviteToCalendar(AttHomeScreenActivity activity, StringPair invite) {
        activity.addMeetingToCalendar(invite, false);
    }

    static void showAccountNotActivatedDialog(AttHomeScreenActivity activity) {
        ConnectDialogs.showAccountNotActivated(activity, new FtbnFragmentFiveClickListener(activity), null,
                " ACCOUNT_NOT_ACTIVATED_DIALOG");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Phones are locked to portrait, other devices to landscape following the sensor.
        if (CallUiUtils.isPhone()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        // Registered with UIController here and removed again in onDestroy.
        UIController.getInstance().addActivity(this);
        setContentView(R.layout.home_screen);

        // Kept in fields so updateButtonListeners can restore these default actions after a status
        // change has swapped them out.
        startClickListener = new HomeActionClickListener(this);
        scheduleClickListener = new HomeRetryClickListener(this);

        joinFrameLayout = findViewById(R.id.join_frame_layout);
        startButton = (HomeScreenItem) findViewById(R.id.start_btn);
        startButton.setOnClickListener(startClickListener);
        scheduleButton = (HomeScreenItem) findViewById(R.id.schedule_btn);
        scheduleButton.setOnClickListener(scheduleClickListener);
        attLogo = (ImageView) findViewById(R.id.att_logo);

        conferences = new ArrayList<>();

        joinMeetingsPager = (ViewPager) findViewById(R.id.join_meetings_pager);

        nextMeetingArrow = findViewById(R.id.next_meeting_arrow);
        nextMeetingArrow.setOnClickListener(new NextPageClickListener(this));

        prevMeetingArrow = findViewById(R.id.prev_meeting_arrow);
        prevMeetingArrow.setOnClickListener(new PreviousPageClickListener(this));
        joinMeetingsPager.addOnPageChangeListener(new HomePageChangeListener(this));

        joinButton = (Button) findViewById(R.id.join_btn);
        joinButton.setOnClickListener(joinClickListener);

        // The adapter shares the conferences list, so loadConferences refills it in place and then
        // notifies the adapter.
        conferenceAdapter = new ConferenceListPagerAdapter(this, getSupportFragmentManager(), conferences);
        joinMeetingsPager.setAdapter(conferenceAdapter);

        // show nothing until first list of conferences is reported
        joinFrameLayout.setVisibility(View.GONE);

        calendarPermissionPending = true;

        MyProfile myProfile = new MyProfile();
        myProfile.load();
        // sessionId holds the profile email.
        sessionId = myProfile.email;

        ftbnStatusWidget = (FtbnStatusWidget) findViewById(R.id.ftbn_status_bar_widget);

        bubblesImage = findViewById(R.id.bubbles_image);
        bubblesImageAboveFtbn = findViewById(R.id.bubbles_image_above_ftbn);
        ftbnStatusWidget.setVisibilityListener(new StatusBarVisibilityAdapter(this));

        Context app = ConnectController.InstanceHolder.instance.application;
        // The long-press action on the logo is attached only on non-release builds.
        if (!DeviceEnvironment.isReleaseBuild(app)) {
            attLogo.setOnLongClickListener(new CcsPathLongClickListener(this));
        }

        handler = new ForgotPasswordHandler(this);
        // The flag is reset before the dialog is shown, so the crash report is offered once per
        // recorded crash.
        if (PrefsStore.getInstance().getBoolean("CrashLastRun", false)) {
            Logger2.info("CRASH_LAST_RUN_KEY is true. Open Report Problem dialog");
            PrefsStore.getInstance().setBoolean("CrashLastRun", false);
            AppRestartState.Instance.crashDialogShown = false;
            ConnectDialogs.showCrashReport(this, new HomeDialogDismissListener(this), new CancelDialogClickListener(this), null, "CrashReportDialog");
        }
    }

    /**
     * When the status widget is visible, the plain bubbles hide, and the bubbles above it show
     * only if no conference is listed; with the widget hidden, only the plain bubbles show.
     */
    public final void updateBubbles() {
        bubblesImage.setVisibility(ftbnStatusWidget.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        bubblesImageAboveFtbn.setVisibility(ftbnStatusWidget.getVisibility() == View.VISIBLE && conferences.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Syncs the arrows and join button with the pager page. Example: three conferences on page 0
     * show both arrows, disable previous and enable next; with a single conference the arrows are
     * hidden. A count mismatch with the adapter is only logged and leaves the views as they were.
     */
    public final void updateJoinButton() {
        int confCount = conferences.size();
        if (confCount > 0) {
            int adapterCount = conferenceAdapter.getCount();
            if (confCount != adapterCount) {
                Logger2.warn("conferences count (" + confCount + ") does not match adapter size (" + adapterCount + ")");
            } else {
                int position = joinMeetingsPager.getCurrentItem();
                // A page index past the adapter's end leaves arrows and button unchanged.
                if (position >= adapterCount) {
                    // ignore it
                } else {
                    int buttonVisibility = confCount > 1 ? View.VISIBLE : View.GONE;
                    prevMeetingArrow.setVisibility(buttonVisibility);
                    nextMeetingArrow.setVisibility(buttonVisibility);

                    prevMeetingArrow.setEnabled(position > 0);
                    nextMeetingArrow.setEnabled(position < conferenceAdapter.getCount() - 1);

                    // Joinability is judged from the current time and the begin time of the
                    // conference on the shown page.
                    joinButton.setEnabled(ConferenceListPagerAdapter.isJoinable(System.currentTimeMillis(), conferenceAdapter.conferences.get(position).begin));
                }
            }
        } else {
            joinButton.setEnabled(false);
        }
    }

    @Override
    protected void onDestroy() {
        UIController.getInstance().removeActivity(this);
        super.onDestroy();
    }

    /**
     * On non-phone devices the menu-style screen receives the height of the tapped view as an
     * extra.
     */
    public void onInfoClick(View v) {
        Logger2.userAction("Info & Profile was clicked");
        if (CallUiUtils.isPhone()) {
            startActivity(new Intent(this, InfoProfileActivity.class));
        } else {
            Intent intent = new Intent(getApplication(), InfoProfileActivityAsMenu.class);
            intent.putExtra("INFO_BUTTON_BOTTOM_POSITION", v.getHeight());
            startActivity(intent);
        }
    }

    /**
     * Maps UI controller events to status bar states; every branch either refreshes the widget or
     * sets its state, both of which re-route the start and schedule buttons.
     */
    @Override
    public final void onStateChanged(UIController.UIMessage message) {
        switch (message.event) {
            case INTRODUCTION_RESPONSE_RECEIVED:
                refreshFtbnStatus(true);
                break;
            case INTRODUCTION_FAILURE:
                Logger2.warn("got Introduction failure, errorCode=" + message.errorCode);
                // An error code of -1 gets no user-details dialog; the status bar is refreshed
                // either way.
                if (message.errorCode != -1) {
                    ProfileErrorDialog.showUserDetailsError(this, getSupportFragmentManager());
                }
                refreshFtbnStatus(true);
                break;
            case FTBN_POLLING_STARTED:
                setStatusBarState(FtbnStatusWidget.StatusBarOptions.FREE_TRIAL_WILL_BE_CREATED_SOON, 0);
                break;
            case FTBN_POLLING_TIME_EXPIRED:
                setStatusBarState(FtbnStatusWidget.StatusBarOptions.NO_ACCOUNT, 0);
                // Polling timeout is reported as registration error code -1.
                RegistrationErrorDialog.showRegistrationError(-1, this);
                break;
            case FTBN_FAILURE:
                RegistrationErrorDialog.showRegistrationError(message.errorCode, this);
                setStatusBarState(FtbnStatusWidget.StatusBarOptions.NO_ACCOUNT, 0);
                break;
            case ACTIVATION_SUCCESS:
            case ACTIVATION_SUCCESS_PROFILE_CHANGED:
                Account defaultAccount = AccountStore.getInstance().getDefaultAccount();
                // Without a default account, activation is treated as failed and the status bar is
                // left as it was.
                if (defaultAccount == null) {
                    Logger2.error("Activation failure, after " + message.event + " default account is null.");
                    AttWaitingRoomActivity.showActivationFailed(this);
                    break;
                }
                // Free-trial accounts show their remaining days; other accounts get the NONE
                // option, which restores the default button actions.
                if (defaultAccount.isFtbn()) {
                    int daysLeft = defaultAccount.ftbnDaysLeft;
                    setStatusBarState(FtbnStatusWidget.StatusBarOptions.DAYS_LEFT, daysLeft);
                } else {
                    setStatusBarState(FtbnStatusWidget.StatusBarOptions.NONE, 0);
                }
                break;
            case CCS_GET_ACCOUNTS_RESPONSE:
                refreshFtbnStatus(true);
                break;
            default:
        }
    }

    /**
     * Lets the widget work out its status option, passing updateAccounts through, then routes the
     * buttons for that option; does nothing if the widget was not found.
     */
    private void refreshFtbnStatus(boolean updateAccounts) {
        if (ftbnStatusWidget != null) {
            FtbnStatusWidget.StatusBarOptions statusBarOption = ftbnStatusWidget.initializeFtbnStatusBar(updateAccounts);
            updateButtonListeners(statusBarOption);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        Analytics.Connect.trackScreen(getString(R.string.homeScreenName));
        UIController.getInstance().attach(this, this);

        // Account fetch failures are only logged, so the rest of onResume still runs.
        try {
            if (FtbnManager.INSTANCE.isFtbnEligibleForDefaultAccount()) {
                AccountsHandler.INSTANCE.fetchAccounts(null, null, "Home Screen in FG");
            }
        } catch (Exception e) {
            Logger2.warnException(e, "Cannot process CCSGetAccountsRequest");
        }

        // Passes false here, while controller events pass true.
        refreshFtbnStatus(false);

        // Loads when a load may be attempted and no permission request is in flight, or whenever
        // calendar access is already granted.
        if (calendarPermissionPending && !loadingConferences || PermissionHelper.hasPermission(this, Manifest.permission.READ_CALENDAR)) {
            calendarPermissionPending = true;
            loadConferences();
        }

        // On tablets the logo shrinks when meetings are listed; phones use one logo.
        boolean hasConferences = conferences.size() > 0;
        int logoId;
        if (CallUiUtils.isTablet()) {
            if (hasConferences) {
                logoId = R.drawable.home_connect_logo_small;
            } else {
                logoId = R.drawable.home_connect_logo_large;
            }
        } else {
            logoId = R.drawable.home_connect_logo;
        }
        attLogo.setImageResource(logoId);
        joinFrameLayout.setVisibility(conferences.isEmpty() ? View.GONE : View.VISIBLE);

        boolean isNetworkAvailable = NetworkMonitor.getInstance().isDataConnected();
        // Deferred work runs only with a data connection; otherwise the pending activation and the
        // rating flag wait for a later resume.
        if (isNetworkAvailable) {
            if (activationPending) {
                UIController.getInstance().startEventEntry();
                activationPending = false;
            }

            boolean showRatingDialog = RatingManager.Instance.instance.getStore().isShowRatingNextDialog();
            if (showRatingDialog) {
                // The flag is cleared before showing, so the rating dialog appears once per
                // request.
                RatingManager.Instance.instance.setShowRatingNextDialog(false);
                ConnectDialogs.showRating(this, "RATING_DIALOG");
            }

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The handler is registered from onStart to here, so forgot-password events reach it only
        // in that window.
        ConnectController.InstanceHolder.instance.removeHandler(handler);
        UIController.getInstance().detachActivity(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ConnectController.InstanceHolder.instance.addHandler(handler);
    }

    /**
     * Uses the invite cached for the default account when there is one; otherwise it asks the
     * server for it, which needs a data connection, and StartScheduleListener receives the reply.
     */
    final void loadMeetingForSchedule() {
        Account account = AccountStore.getInstance().getDefaultAccount();
        StringPair meeting = StringUtils.getMeetingInvite(account);
        if (meeting != null) {
            addMeetingToCalendar(meeting, true);
        } else {
            boolean isNetworkAvailable = NetworkMonitor.getInstance().isDataConnected();
            if (!isNetworkAvailable) {
                ConnectDialogs.showNoNetwork(this, "NO_NETWORK_DIALOG");
            } else {
                String externalUrl = account.externalUrl;
                String accessId = account.uniqueVaccId;
                String meetingId = account.meetingId;

                // Example: if externalUrl ends with "/42" and accessId is "42", everything from
                // the last "/42" on is removed before the request.
                String ps = "/" + accessId;
                if (externalUrl.contains(ps)) {
                    externalUrl = externalUrl.substring(0, externalUrl.lastIndexOf(ps));
                }

                StartScheduleListener startScheduleListener = new StartScheduleListener(this);
                AccManager.getInstance().requests.send(new GetInviteByMailDataRequest("", externalUrl, accessId, meetingId, true), startScheduleListener);
            }
        }
    }

    /**
     * Prefills a calendar event with the invite text, the meeting URL as location and a start time
     * rounded up to the next half hour.
     */
    private void addMeetingToCalendar(StringPair meeting, boolean changeMeetingId) {
        String description = meeting.value;
        if (changeMeetingId) {
            // The digits after the first "MeetingKey=" are dropped, so "MeetingKey=123" becomes
            // "MeetingKey=".
            description = description.replaceFirst("MeetingKey=[0-9]+", "MeetingKey=");
        }
        // The location is the URL parsed from the description, wrapped with the localized prefix
        // in parentheses; an empty URL is passed on unchanged.
        String location = MeetingUrlParser.parse(description).url;
        if (!TextUtils.isEmpty(location)) {
            location = "(" + getString(R.string.schedule_location_prefix) + " " + location + " )";
        }

        // Rounds up to the next half hour: 10:17 becomes 10:30, 10:45 becomes 11:00, and 10:00
        // stays 10:00; seconds and milliseconds are zeroed first so an exact hour is kept.
        Calendar startTime = Calendar.getInstance();
        startTime.set(Calendar.SECOND, 0);
        startTime.set(Calendar.MILLISECOND, 0);
        int minutes = startTime.get(Calendar.MINUTE);
        if (minutes > 0 && minutes <= 30) {
            startTime.set(Calendar.MINUTE, 30);
        } else if (minutes > 30) {
            startTime.add(Calendar.HOUR, 1);
            startTime.set(Calendar.MINUTE, 0);
        }
        long startMillis = startTime.getTimeInMillis();

        // Asks a calendar app to edit a new 30-minute event with these fields.
        Intent intent = new Intent();
        intent.setType("vnd.android.cursor.item/event");
        intent.setAction(Intent.ACTION_EDIT);
        intent.putExtra(CalendarContract.Events.DESCRIPTION, description);
        intent.putExtra(CalendarContract.Events.EVENT_LOCATION, location);
        intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startMillis);
        intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, startMillis + DateUtils.MINUTE_IN_MILLIS * 30);

        // Without a matching app the exception is only logged and the user sees no message.
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger2.logException(e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Code 5 comes from onStartClicked; a 200 result with a default account defers event
            // entry to onResume through activationPending.
            case 5: {
                if (resultCode == 200) {
                    Account defaultAccount = AccountStore.getInstance().getDefaultAccount();
                    if (defaultAccount == null) {
                        Logger2.warn("defaultAccount must have existed");
                    } else {
                        activationPending = true;
                    }
                }
                break;
            }
            // Code 6 comes from onScheduleClicked; a 200 result continues scheduling for the new
            // account.
            case 6: {
                if (resultCode == 200) {
                    loadMeetingForSchedule();
                }
                break;
            }
            case 8:
                if (resultCode == Activity.RESULT_CANCELED) {
                    // removes the calendar event with id 0
                    long id = 0;
                    getContentResolver().delete(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, id), null, null);
                }
                break;
            default:
                Logger2.warn("unresolved requestCode: " + requestCode);
                break;
        }

    }

    /**
     * Routes the buttons first, then updates the widget text; callers pass 0 days for every option
     * except DAYS_LEFT.
     */
    private void setStatusBarState(FtbnStatusWidget.StatusBarOptions statusBarOption, int daysLeft) {
        updateButtonListeners(statusBarOption);
        ftbnStatusWidget.setStatusBarText(statusBarOption, daysLeft);
    }

    private void updateButtonListeners(FtbnStatusWidget.StatusBarOptions statusBarOption) {
        // Nothing happens if either button was not found; otherwise both listeners are cleared
        // before the option picks new ones.
        if (startButton != null && scheduleButton != null) {
            startButton.setOnClickListener(null);
            scheduleButton.setOnClickListener(null);
            if (statusBarOption == FtbnStatusWidget.StatusBarOptions.NO_ACCOUNT) {
                setNoAccountListener(startButton);
                setNoAccountListener(scheduleButton);
            } else if (statusBarOption == FtbnStatusWidget.StatusBarOptions.TAP_TO_ACTIVATE ||
                    statusBarOption == FtbnStatusWidget.StatusBarOptions.YOUR_ACCOUNT_ISNT_ACTIVATED) {
                HomeRefreshClickListener refreshClickListener = new HomeRefreshClickListener(this);
                startButton.setOnClickListener(refreshClickListener);
                scheduleButton.setOnClickListener(refreshClickListener);
            } else if (statusBarOption == FtbnStatusWidget.StatusBarOptions.FREE_TRIAL_ENDED_SUGGEST_BUY) {
                setRetryListener(startButton);
                setRetryListener(scheduleButton);
            } else if (statusBarOption == FtbnStatusWidget.StatusBarOptions.FREE_TRIAL_WILL_BE_CREATED_SOON) {
                startButton.setOnClickListener(new FtbnStatusWidget.StillWorkingClickListener(this));
                scheduleButton.setOnClickListener(new FtbnStatusWidget.StillWorkingClickListener(this));
            } else {
                startButton.setOnClickListener(startClickListener);
                scheduleButton.setOnClickListener(scheduleClickListener);
            }
        }
    }

    private void setNoAccountListener(View view) {
        view.setOnClickListener(new FtbnFragmentTwoClickListener(this));
    }

    private void setRetryListener(View view) {
        view.setOnClickListener(new FtbnFragmentFourClickListener(this));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Empty results, as when a request is interrupted, and other request codes are ignored.
        if (permissions.length == 0 || grantResults.length == 0 || requestCode != 45678902) {
            return;
        }
        loadingConferences = false;
        // Only the first result is checked; after a denial onResume reloads only once calendar
        // access is granted.
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadConferences();
        } else {
            calendarPermissionPending = false;
        }
    }

    // Cancelling the calendar permission explanation counts as a denial, as in
    // onRequestPermissionsResult.
    final void onCancelError() {
        loadingConferences = false;
        calendarPermissionPending = false;
    }

    /**
     * Rebuilds the conference list from calendar events between now and two hours ahead, then
     * refreshes every view that depends on it.
     */
    private void loadConferences() {
        conferences.clear();

        loadingConferences = true;

        // A true return is treated as access being available now; on false the load is left to
        // onRequestPermissionsResult or onCancelError.
        if (PermissionHelper.requestCalendarPermission(this, new HomeDialogCancelListener(this))) {
            loadingConferences = false;
            CalendarEventSource calendarEventSource = new CalendarEventSource2(getApplicationContext());
            long startTime = new Date().getTime();
            long maxInterval = 7200000L;
            long endTime = startTime + maxInterval; // two hours

            List<ParsedEvent> events = calendarEventSource.getEvents(startTime, endTime);
            conferences.addAll(events);
            joinFrameLayout.setVisibility(conferences.isEmpty() ? View.GONE : View.VISIBLE);
            conferenceAdapter.notifyDataSetChanged();
        } else {
            calendarPermissionPending = true;
            joinFrameLayout.setVisibility(View.GONE);
        }

        // Runs on both paths so arrows, join button, frame and bubbles match the list, which stays
        // empty while permission is pending.
        joinMeetingsPager.invalidate();
        updateJoinButton();
        joinFrameLayout.setVisibility(conferences.isEmpty() ? View.GONE : View.VISIBLE);
        updateBubbles();
    }

    @Override
    public String toString() {
        return "AttHomeScreenActivity";
    }

    /**
     * Without a default account the account-details screen opens and reports back under request
     * code 5; otherwise event entry starts at once.
     */
    static void onStartClicked(AttHomeScreenActivity activity) {
        Account account = AccountStore.getInstance().getDefaultAccount();
        if (account == null) {
            Logger2.userAction("Start was clicked, no default account");
            activity.startActivityForResult(new Intent(activity,
                    CallUiUtils.isPhone() ? AccountDetailsActivity.class : AccountDetailsDialogActivity.class), 5);
        } else {
            Logger2.userAction("Start was clicked, account name=" + account.vaccName + ", email=" + account.email);
            Logger2.event("Start event entry for default account, name=" + account.vaccName + ", email=" + account.email);
            UIController.getInstance().startEventEntry();
        }
    }

    /**
     * Counts all stored accounts, not only the default; with none, the account-details screen
     * reports back under request code 6.
     */
    static void onScheduleClicked(AttHomeScreenActivity activity) {
        int accountCount = AccountStore.getInstance().getAllAccounts().size();
        if (accountCount == 0) {
            Logger2.userAction("Schedule was clicked, but no account.");
            activity.startActivityForResult(new Intent(activity,
                    CallUiUtils.isPhone() ? AccountDetailsActivity.class : AccountDetailsDialogActivity.class), 6);
        } else {
            Logger2.userAction("Schedule was clicked, user has " + accountCount + " accounts");
            activity.loadMeetingForSchedule();
        }
    }

    /**
     * Turns forgot-password engine messages into dialogs; other events are ignored.
     */
    private final static class ForgotPasswordHandler extends Handler {
        private AttHomeScreenActivity activity;

        public ForgotPasswordHandler(AttHomeScreenActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void handleMessage(Message msg) {
            // msg.what carries an EngineEvent ordinal.
            EngineEvent event = EngineEvent.fromOrdinal(msg.what);
            switch (event) {
                case ACCOUNT_MANAGER_ACCOUNT_FORGOT_PASSWORD_SENT_TO_EMAIL:
                    ConnectDialogs.showMailSent(activity, null, "ACTIVATION_MAIL_SENT");
                    break;
                case ACCOUNT_MANAGER_ACCOUNT_FORGOT_PASSWORD_FAILURE:
                    // Both failure kinds show the same dialog with the same listener.
                    ConnectDialogs.showSendMailFailed(activity, new DeleteAccountDialogListener(activity), null, "FAIL_TO_SEND_MAIL_DIALOG");
                    break;
                case ACCOUNT_MANAGER_ACCOUNT_FORGOT_PASSWORD_FAILURE_INVALID_EMAIL:
                    ConnectDialogs.showSendMailFailed(activity, new DeleteAccountDialogListener(activity), null, "FAIL_TO_SEND_MAIL_DIALOG");
                    break;
                default:
                    break;
            }
        }

    }
}
