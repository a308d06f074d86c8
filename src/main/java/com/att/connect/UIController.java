/*
 * Bridges the conference engine and the Android screens. It registers itself as a Handler with the
 * engine controller and turns each engine event into a toast, a dialog, an activity launch or a
 * UIMessage notification. Each event arrives as a Message whose what is an EngineEvent ordinal.
 * Screens register through attach, which makes them the current activity and listener and replays
 * the UIMessages queued while no listener was set; detachActivity and resetState clear that state
 * again. Launch intents enter through loadIntent, which requires licence acceptance first and then
 * routes icon starts, API commands, activation links and invitation links toward
 * startConferenceForEvent and startEventEntry. The flow state, tracked activities, invitation,
 * launcher intent and pending queue all live on the one instance returned by getInstance.
 */
package com.att.connect;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.widget.Toast;

import com.att.connect.dialogs.ConnectDialogs;
import com.att.connect.ftbn.FtbnActivity;
import com.att.log.Logger2;
import com.att.util.CallUiUtils;

import engine.com.att.errors.Analytics;
import engine.com.att.errors.AppRestartState;
import engine.com.att.analytics.DurationFormatter;
import engine.com.att.connect.AccountsTask;
import engine.com.att.connect.ActivationUriParser;
import engine.com.att.connect.ConferenceManager;
import engine.com.att.connect.ConnectController;
import engine.com.att.connect.EngineEvent;
import engine.com.att.connect.InvitationEx;
import engine.com.att.connect.GgLoginTask;
import engine.com.att.connect.LoginCredentials;
import engine.com.att.connect.MyProfile;
import engine.com.att.connect.Participant;
import engine.com.att.connect.RatingManager;
import engine.com.att.connect.SetSessionTask;
import engine.com.att.connect.StartTask;
import engine.com.att.connect.TerminateTask;
import engine.com.att.connect.accounts.Account;
import engine.com.att.connect.accounts.AccountStore;
import engine.com.att.connect.callcontrol.CallMeManager;
import engine.com.att.connect.callcontrol.DialInManager;
import engine.com.att.connect.callcontrol.TaskLocator;
import engine.com.att.connect.conference.audio.AudioConnectionStats;
import engine.com.att.connect.conference.notification.AppFrameworkData;
import engine.com.att.connect.model.TerminateInformation;
import engine.com.att.connect.ftbn.FtbnManager;
import engine.com.att.connect.accountstate.AccountState;
import engine.com.att.connect.accountstate.ConnectionInfo;
import engine.com.att.connect.accountstate.FtState;
import engine.com.att.connect.network.NetworkMonitor;
import engine.com.att.util.PrefsStore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The no-argument Handler constructor binds to the Looper of the creating thread, so the single
 * instance built by SingletonHolder on the first getInstance call handles engine messages on that
 * thread; that first call must come from a thread that has a Looper.
 */
public final class UIController extends Handler {

    /**
     * Analytics label source for the next successful entry: set to LINK or START just before entry
     * begins, then read and reset to NONE when TCS_DATA_CONNECTED reports the first join.
     */
    EventEntryOrigin eventEntryOrigin = EventEntryOrigin.NONE;

    /**
     * Listener of the currently attached screen. It is null between a detach and the next attach,
     * and while it is null every sendNotification call is queued in pendingNotifications instead
     * of delivered.
     */
    private StateListener2 uiCallback;
    /**
     * Checked by loadIntent for MAIN intents: true sends the launch straight into startEventEntry,
     * false takes the icon path. startEventEntry clears it before it starts a new entry.
     */
    boolean eventEntryReady;
    /**
     * Screen used to host dialogs; set by attach, cleared by detachActivity and resetState.
     * Methods that show dialogs on it either check for null first or rely on their caller having
     * done so.
     */
    AppCompatActivity currentActivity;
    /**
     * Set when an icon-started entry was interrupted by the profile screen. loadIntent checks it
     * before looking at the intent action, so the next load resumes entry against the default
     * account; startEventEntryFromStart clears it.
     */
    private boolean enterToDefaultAccount;

    /**
     * Intent that started the current flow. A VIEW intent is kept when a later MAIN intent
     * arrives, until markLauncherDone renames its action, so reopening from the icon does not
     * replace a pending link.
     */
    Intent launcherIntent;

    /**
     * Current high-level flow. previousFlowState holds the value saved when activation begins, so
     * restoreFlow can return to it once the account manager reports a result.
     */
    FlowState flowState = FlowState.NONE;
    private FlowState previousFlowState = FlowState.NONE;

    /**
     * Invitation for the entry being started. loadIntent builds it from a link or API command;
     * startEventEntry builds it from the default account when it is null.
     */
    public InvitationEx invitation;

    /**
     * Activities in the order addActivity registered them. The last element is treated as the
     * topmost one by getCurrentActivity, getFtbnActivity and hangUpPhoneOrLeave. resetState
     * finishes each one and swaps in a fresh list.
     */
    public List<AppCompatActivity> activities = new ArrayList<>();
    ConnectController conferenceManager = ConnectController.InstanceHolder.instance;
    // for events that need to be sent to ui, but not yet registered with callback
    private ConcurrentLinkedQueue<UIMessage> pendingNotifications = new ConcurrentLinkedQueue<>();
    /**
     * Engine error and message codes mapped to string resources. It is read only through
     * getErrorMessage, which treats a missing key as no message.
     */
    private SparseIntArray errorStringIds;
    boolean dialInPending;

    /**
     * Handsfree state last applied by setHandsfree; that method acts only when the requested value
     * differs from this one.
     */
    public boolean handsfreeOn;
    /**
     * Ensures AppRestartState.markHandsfreeUsed is called once: it is set on the first switch-on
     * and is never cleared in this class.
     */
    private boolean handsfreeTracked;
    /**
     * Wall-clock time of the last switch-on. It is subtracted when handsfree is switched off to
     * pick the analytics duration bucket.
     */
    private long handsfreeStartTime;

    /**
     * Optional receiver of the busy flag from notifyCallStateChanged; while it is null, call-state
     * changes are ignored.
     */
    ActionCallback actionCallback;

    /**
     * Copy of launcherIntent taken when startEventEntry posts its engine tasks.
     */
    Intent activeIntent;

    /**
     * needsNoNetworkRetry asks attach to open the no-network screen. If handsfree is on at that
     * moment, pendingNoNetwork defers the screen until setHandsfree(false). A reported network
     * return or resetState clears the deferral.
     */
    boolean pendingNoNetwork, needsNoNetworkRetry;

    /**
     * Runs once, through SingletonHolder. It builds the error map, then registers this handler
     * with the engine's communication, general and media handler lists and through addHandler.
     * Each list add is skipped with a warning if the handler is already present. Finally it
     * registers the broadcast receiver for the exit and online notifications on the application
     * context.
     */
    private UIController() {

        SparseIntArray errors = new SparseIntArray();
        errors.put(20001, R.string.esid_connection_failed);
        errors.put(20003, R.string.esid_e_inst_un);
        errors.put(20006, R.string.esid_e_lgn_inv_name);
        errors.put(20008, R.string.esid_e_lgn_server_tech);
        errors.put(20009, R.string.esid_e_lgn_timeout);
        errors.put(20011, R.string.esid_lgn_connected);
        errors.put(20012, R.string.esid_lgn_pass_max_size);
        errors.put(20013, R.string.esid_lgn_srv_tech_prblm);
        errors.put(20014, R.string.esid_policy_late_login);
        errors.put(20016, R.string.esid_lgn_login_finished);
        errors.put(20017, R.string.esid_lgn_prev_expelled);
        errors.put(20018, R.string.esid_usr_expelled);
        errors.put(20032, R.string.esid_unmute_user_after_broadcast_msg);
        errors.put(30001, R.string.esid_fixedmsg_event_finished);
        errors.put(30055, R.string.esid_conference_is_recorded);
        errors.put(30056, R.string.esid_conference_is_not_recorded);
        errors.put(30057, R.string.esid_call_me_already_in_progress);
        errors.put(30058, R.string.esid_dial_out_already_in_progress);
        errors.put(35001, R.string.esid_formatmsg_dial_out_err);
        // Key -1 maps to the generic server-connection text, so a caller passing -1 still gets a
        // message.
        errors.put(-1, R.string.esid_error_connecting_to_server);
        errorStringIds = errors;
        dialInPending = false;
        handsfreeOn = false;
        handsfreeTracked = false;

        ConnectController communicationManager = this.conferenceManager;
        if (communicationManager.communicationHandlers.contains(this)) {
            Logger2.warn(" not adding handler already added: " + this);
        } else {
            communicationManager.communicationHandlers.add(this);
        }
        ConnectController generalManager = this.conferenceManager;
        if (generalManager.generalHandlers.contains(this)) {
            Logger2.warn(" not adding handler already added: " + this);
        } else {
            generalManager.generalHandlers.add(this);
        }
        this.conferenceManager.addHandler(this);
        ConnectController mediaManager = this.conferenceManager;
        if (mediaManager.mediaHandlers.contains(this)) {
            Logger2.warn(" not adding handler already added: " + this);
        } else {
            mediaManager.mediaHandlers.add(this);
        }

        // register a BroadcastReceiver for the exit and online conference notifications
        NotificationReceiver receiver = new NotificationReceiver(this);

        IntentFilter intFilter = new IntentFilter("EXIT_CONFERENCE");
        intFilter.addAction("ONLINE_CONFERENCE_NOTIFICATION");

        // Releases below API 33 take the two-argument registerReceiver with no export flag.
        if (Build.VERSION.SDK_INT >= 33) {
            // 4 is Context.RECEIVER_NOT_EXPORTED: only broadcasts sent by this app are delivered
            getApplication().registerReceiver(receiver, intFilter, 4);
        } else {
            getApplication().registerReceiver(receiver, intFilter);
        }
    }

    /**
     * Picks the audio-change prompt from the current connection type. VOIP asks for confirmation
     * and runs successCallback through ConfirmClickListener3 on OK. PHONE only informs with an OK
     * button and never runs successCallback. DISCONNECTED goes straight to callMeOrWait, and any
     * other type does nothing. The VOIP message joins the three parts with hyphens, so phoneNum P,
     * countryCode C and areaCode A appear as P-C-A.
     */
    public static void showAudioChangeDialog(FragmentManager fm, String phoneNum, String countryCode, String areaCode, Runnable successCallback) {
        ConnectController.ConnectionType connectionType = ConnectController.InstanceHolder.instance.computeConnectionType();
        switch (connectionType) {
            case VOIP:
                showChangeAudioConfirmation(fm, new ConfirmClickListener3(fm, successCallback), phoneNum + "-" + countryCode + "-" + areaCode);
                break;
            case PHONE: {
                String body = getApplication().getString(R.string.change_audio_connection_message_phone);
                new FragmentAlertDialog.FragmentAlertDialogBuilder(getApplication()).setTitle(R.string.changing_audio_connection)
                        .setPositiveButton(R.string.ok, null)
                        .setMessage(String.format(body, getApplication().getString(R.string.call_me_at)))
                        .build().show(fm, "CHANGE_AUDIO_CONFIRMATION_DIALOG");
                break;
            }
            case DISCONNECTED:
                callMeOrWait(fm, successCallback);
                break;
            default: //do nothing
                break;
        }
    }

    /**
     * Formats dialInNumber into the VoIP change message; successListener runs on OK and cancel
     * only closes. It uses the same dialog tag as the PHONE case of showAudioChangeDialog.
     */
    public static void showChangeAudioConfirmation(FragmentManager fm, DialogInterface.OnClickListener successListener, String dialInNumber) {
        FragmentAlertDialog.FragmentAlertDialogBuilder builder = new FragmentAlertDialog.FragmentAlertDialogBuilder(getApplication());
        builder.setTitle(R.string.changing_audio_connection);
        String body = getApplication().getString(R.string.change_audio_connection_message_voip);
        builder.setMessage(String.format(body, dialInNumber));
        builder.setPositiveButton(R.string.ok, successListener);
        builder.setNegativeButton(R.string.cancel_str);
        builder.build().show(fm, "CHANGE_AUDIO_CONFIRMATION_DIALOG");
    }

    /**
     * Shows the call-me failure dialog at most once per probe. It returns unless a probe is marked
     * as probing and a screen is current. The probing flag is then cleared before anything else,
     * so a repeated CALL_ME_FAILED finds it false and returns. The dialog appears only on 3G, on
     * Wi-Fi or with an idle call state; otherwise the flag is still cleared but nothing is shown.
     */
    public static void showCallMeFailedDialog() {

        new StringBuilder("callMeFailed=").append(CallMeManager.getInstance().isProbing());

        if (!CallMeManager.getInstance().isProbing() || getInstance().currentActivity == null) {
            return;
        }

        FragmentManager fm = getInstance().currentActivity.getSupportFragmentManager();
        CallMeManager.getInstance().setProbing(false);

        boolean is3G, isWifiEnabled;
        isWifiEnabled = NetworkMonitor.getInstance().isWifiConnected();
        is3G = NetworkMonitor.getInstance().is3G();
        int callState = NetworkMonitor.getInstance().telephonyManager.getCallState();

        Logger2.conference("is3G=" + is3G + ", isWifiEnabled=" + isWifiEnabled + ", callState=" + callState);

        // 0 is the idle call state
        if (is3G || isWifiEnabled || callState == 0) {

            ConnectDialogs.showCallMeFailed(getInstance().getCurrentActivity(),
                                            new ClearDialogClickListener(fm),
                                            new OpenProfileClickListener(),
                                            new ConnectionClickListener(),
                                            new AudioNotConnectedDismissListener(),
                                            "FAILED_DIALOG");
        }
    }

    /**
     * Consumes DialInManager.dialInFailed. With no current screen the flag stays set for a later
     * call; otherwise it is cleared and the roster dialog shows the access number. OK and cancel
     * both go to EndCall listeners bound to this controller.
     */
    public final void showDialInRosterDialog() {
        if (getInstance().currentActivity == null || !DialInManager.getInstance().dialInFailed) {
            return;
        }

        DialInManager.getInstance().dialInFailed = false;

        FragmentAlertDialog.FragmentAlertDialogBuilder builder = new FragmentAlertDialog.FragmentAlertDialogBuilder();
        builder.setTitle(R.string.dial_in_failed_title);
        String message = getApplication().getString(R.string.connect_with_roster_format);
        FragmentAlertDialog.FragmentAlertDialogBuilder rosterBuilder = builder.setMessage(String.format(message, DialInManager.getInstance().getAccessNumber()))
                .setPositiveButton(R.string.ok, new EndCallClickListener(this));
        rosterBuilder.cancelListener = new EndCallCancelListener(this);
        rosterBuilder.build().show(this.currentActivity.getSupportFragmentManager(), "DIAL_ROSTER_DIALOG");
    }

    /**
     * Acts only on a real change, so the repeated off calls from resetState, conference end and
     * expulsion record nothing twice. Switching off opens a deferred no-network screen and tracks
     * the time spent on. That time is bucketed by whole seconds with inclusive upper bounds: 10 s
     * is 0-10 seconds, 45 s is 10-60 seconds, 301 s is 5-10 minutes and 1801 s is Over 30 minutes.
     */
    public final void setHandsfree(boolean on) {

        if (on != this.handsfreeOn) {
            if (on) {
                if (!this.handsfreeTracked) {
                    AppRestartState.markHandsfreeUsed();
                    this.handsfreeTracked = true;
                }

                this.handsfreeStartTime = System.currentTimeMillis();
            } else {
                long elapsedMillis = System.currentTimeMillis() - this.handsfreeStartTime;

                if (this.pendingNoNetwork) {
                    this.pendingNoNetwork = false;
                    openNoNetworkScreen();
                }

                // Integer division drops the fraction, so 10999 ms counts as 10 s and lands in the
                // first bucket.
                long elapsedSeconds = elapsedMillis / 1000;
                String label;
                if (elapsedSeconds <= 10) {
                    label = "0-10 seconds";
                } else if (elapsedSeconds <= 60) {
                    label = "10-60 seconds";
                } else if (elapsedSeconds <= 5 * 60) {
                    label = "1-5 minutes";
                } else if (elapsedSeconds <= 10 * 60) {
                    label = "5-10 minutes";
                } else if (elapsedSeconds <= 20 * 60) {
                    label = "10-20 minutes";
                } else if (elapsedSeconds <= 30 * 60) {
                    label = "20-30 minutes";
                } else {
                    label = "Over 30 minutes";
                }

                Analytics.Connect.track("Durations", "Handsfree used", label);
            }

            this.handsfreeOn = on;
        }
    }

    /**
     * Holder idiom: the instance is created when SingletonHolder is first initialised, which the
     * JVM does exactly once, on the first call.
     */
    public static UIController getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * SparseIntArray.get returns 0 for an absent key, and 0 is never a valid resource id, so an
     * unmapped code gives null for callers to fall back on. Example: 20009 gives the login-timeout
     * text, while 12345 gives null.
     */
    private String getErrorMessage(int eid) {
        int stringId = this.errorStringIds.get(eid);

        if (stringId == 0) {
            return null;
        }

        return getApplication().getString(stringId);
    }

    /**
     * Entry point for engine events. msg.what is an EngineEvent ordinal, and msg.obj carries a
     * payload whose type depends on the event: an error object, TerminateInformation, String,
     * Boolean, Participant, boxed int, AccountState or AppFrameworkData. Each case returns after
     * handling, and events with no case are ignored. Results meant for a screen go through
     * sendNotification, so they are queued until one attaches.
     */
    @Override
    public final void handleMessage(Message msg) {
        EngineEvent e = EngineEvent.fromOrdinal(msg.what);
        switch (e) {
            case NETWORK_FEATURE_CHANGED:
                // errorStringCode selects the action: 0 re-checks the network after 3500 ms and 1
                // means data is back. Any other value, or a payload of another type, is ignored.
                if (msg.obj instanceof ConferenceManager.ConferenceManagerError) {
                    ConferenceManager.ConferenceManagerError cmError = (ConferenceManager.ConferenceManagerError) msg.obj;
                    int request = cmError.errorStringCode;
                    if (request == 0) {
                        // A new java.util.Timer per event runs NetworkCheckTask on the timer's own
                        // thread, not on this handler's thread.
                        Timer timer = new Timer();
                        timer.schedule(new NetworkCheckTask(this), 3500);
                    } else if (request == 1) {
                        // Data is back: the no-network screen is closed if it is current, any
                        // no-network screen deferred by handsfree is dropped, then the screen is
                        // told.
                        if (this.currentActivity instanceof NoNetworkActivity) {
                            this.currentActivity.finish();
                        }

                        this.pendingNoNetwork = false;
                        sendNotification(UIController.UIEvent.NETWORK_DATA_AVAILABLE, null, null);
                    }
                }
                return;
            // With a screen current, the user gets a toast and leaveToHome takes over. Without
            // one, resetState empties the tracked screens and the queue first. The new
            // CONFERENCE_ENDED is then queued alone, or delivered to a listener still set, and
            // attach turns a queued one into the terminate dialog.
            case CONFERENCE_ENDED:
                Logger2.conference("The conference has ended");
                setHandsfree(false);
                if (this.currentActivity != null) {
                    CallUiUtils.showToast(getApplication().getString(R.string.conference_has_ended_msg));
                    leaveToHome(true, true);
                } else {
                    resetState();
                    sendNotification(UIController.UIEvent.CONFERENCE_ENDED, getApplication().getString(R.string.conference_has_ended_msg), getApplication().getString(R.string.info_title));
                }
                return;
            case GG_LOGIN_INSTALL:
                Logger2.eventEntry("New version is available, user must upgrade.");
                sendNotification(UIEvent.UPGRADE, null, null);
                return;
            case GG_LOGIN_NEGOTIATE:
            case GG_LOGIN_TERMINATE:
                // A TerminateInformation payload means a termination. A client-side one uses the
                // app's own strings; otherwise the server's title and message are shown as given.
                if (msg.obj instanceof TerminateInformation) {
                    String message;
                    String title;
                    TerminateInformation info = (TerminateInformation) msg.obj;
                    if (info.isClientTermination) {
                        message = getApplication().getString(R.string.gg_login_terminate_message);
                        title = getApplication().getString(R.string.gg_login_terminate_title);
                    } else {
                        message = info.message;
                        title = info.title;
                    }
                    Logger2.eventEntry("Terminating due to: " + message);
                    sendNotification(UIController.UIEvent.LOGIN_TERMINATE, message, title);
                    return;
                }
                // Without that payload: a profile with no email goes home. Otherwise the
                // RatingShowInHomeNextDialog preference is cleared and an error terminate dialog
                // is shown.
                Logger2.eventEntry("GG_LOGIN_NEGOTIATE, moving to home screen");
                if (TextUtils.isEmpty(new MyProfile().load().email)) {
                    leaveToHome(true, true);
                    return;
                } else {
                    PrefsStore.getInstance().setBoolean("RatingShowInHomeNextDialog", false);
                    showTerminateDialog(getApplication().getString(R.string.title_error), getApplication().getString(R.string.problem_connecting_to_server));
                    return;
                }
            case GG_LOGIN_WAITING_ROOM:
                sendNotification(UIEvent.LOGIN_WAITING_ROOM, (String) msg.obj, "");
                return;
            case GG_LOGIN_LEGAL_NOTICE:
                sendNotification(UIEvent.LOGIN_LEGAL_NOTICE, (String) msg.obj, "");
                return;
            // Uses the same UI event as GG_LOGIN_WAITING_ROOM, but with local text instead of a
            // server string.
            case TCS_LOGIN_WAITING_ROOM: {
                Logger2.eventEntry("You are currently in the waiting room and the host has been notified.");
                String message = getApplication().getString(R.string.tcs_waiting_room_locked_meesage);
                sendNotification(UIEvent.LOGIN_WAITING_ROOM, message, "");
                return;
            }
            case CURRENT_USER_HAS_HOST_ROLE: {
                // The payload is the account URL, passed on in UIMessage.accountUrl.
                String accountUrl = (String) msg.obj;
                Logger2.eventEntry("User has a [Co]host account for this meeting, let the user activate.");
                sendNotification(UIEvent.SHOW_ADD_ACCOUNT, null,
                        null, false, accountUrl, 0, null);
                return;
            }
            case TCS_ERROR_LOGIN_TIMEOUT:
                sendNotification(UIEvent.TCS_TIMEOUT, null, null);
                return;
            case TCS_ERROR: {
                Logger2.eventEntry("Problem connecting to TCS, showing terminating dialog");
                // Cast without a type check, so the payload must be a ConferenceManagerError. The
                // message falls back from the server's errorString, to the mapped text for
                // errorCode, to the generic server-problem text. Example: an empty errorString
                // with code 20001 shows the connection-failed string, while an unmapped code shows
                // the generic text.
                ConferenceManager.ConferenceManagerError cError = (ConferenceManager.ConferenceManagerError) msg.obj;
                String title = getApplication().getString(
                        R.string.title_error);

                String message2 = cError.errorString;
                int errorCode = cError.errorCode;
                if (message2 == null || message2.length() == 0) {
                    message2 = getErrorMessage(errorCode);
                    if (message2 == null) {
                        message2 = getApplication().getString(
                                R.string.problem_connecting_to_server);
                    }
                }

                showTerminateDialog(title, message2);
                return;
            }
            case TCS_ENTER_SECURITY_CODE: {
                // The payload must be a non-null Boolean; its value travels in
                // securityCodeMandatory.
                Boolean isMandatory = (Boolean) msg.obj;
                Logger2.eventEntry("Need to show security dialog, " +
                        (isMandatory.booleanValue() ? "Mandatory." : "Not Mandatory."));
                sendNotification(UIEvent.ENTER_SECURITY_CODE, null,
                        null, isMandatory, null, 0, null);
                return;
            }
            case TCS_GET_SERVER_SUPPORTED_FEATURES:
                sendNotification(UIEvent.TCS_FEATURES_RETRIEVED, null, null);
                return;
            case TCS_GET_EVENT_DATA:
                sendNotification(UIEvent.EVENT_DATA_CHANGED, null, null);
                return;
            case GIVE_RIGHTS_COMPLETED:
                Logger2.conference("Presenting rights were given.");
                CallUiUtils.showToast(getApplication().getString(R.string.presenting_rights_given));
                sendNotification(UIEvent.PRESENTING_RIGHTS_GIVEN, null,
                        null);
                return;
            case TAKE_RIGHTS_COMPLETED:
                Logger2.conference("Presenting rights were taken.");
                CallUiUtils.showToast(getApplication().getString(R.string.presenting_rights_taken));
                sendNotification(UIEvent.PRESENTING_RIGHTS_TAKEN, null,
                        null);
                return;
            case MUTE_PARTICIPANT_SUCCEEDED: {
                // A null participant leaves the name empty, so the toast still formats; the three
                // cases below follow the same pattern.
                String displayName = "";
                if (((Participant) msg.obj) != null) {
                    Participant p = (Participant) msg.obj;
                    displayName = p.getDisplayName();
                }

                Logger2.conference(displayName + " has been muted.");
                String message = getApplication().getString(R.string.participant_muted);
                CallUiUtils.showToast(String.format(message, displayName));
                return;
            }
            case MUTE_LOCK_PARTICIPANT_SUCCEEDED: {
                String participantDisplayName = "";
                if (((Participant) msg.obj) != null) {
                    Participant p2 = (Participant) msg.obj;
                    participantDisplayName = p2.getDisplayName();
                }

                Logger2.conference(participantDisplayName + " has been muted and locked.");
                String message = getApplication().getString(R.string.participant_muted_and_locked);
                CallUiUtils.showToast(String.format(message, participantDisplayName));
                return;
            }
            case UNMUTE_PARTICIPANT_SUCCEEDED: {
                String participantDisplayName1 = "";
                if (((Participant) msg.obj) != null) {
                    Participant p3 = (Participant) msg.obj;
                    participantDisplayName1 = p3.getDisplayName();
                }

                Logger2.conference(participantDisplayName1 + " has been unmuted.");
                String message = getApplication().getString(R.string.participant_unmuted);
                CallUiUtils.showToast(String.format(message, participantDisplayName1));
                return;
            }
            case UNMUTE_UNLOCK_PARTICIPANT_SUCCEEDED: {
                String participantDisplayName3 = "";
                if (((Participant) msg.obj) != null) {
                    Participant p5 = (Participant) msg.obj;
                    participantDisplayName3 = p5.getDisplayName();
                }

                Logger2.conference(participantDisplayName3 + " has been unmuted and unlocked .");
                String message = getApplication().getString(R.string.participant_unmuted_and_unlocked);
                CallUiUtils.showToast(String.format(message, participantDisplayName3));
                return;
            }
            case MUTE_ALL_PARTICIPANT_SUCCEEDED:
                Logger2.conference("All participants have been muted.");
                CallUiUtils.showToast(getApplication().getString(R.string.all_muted));
                return;
            case UNMUTE_ALL_PARTICIPANT_SUCCEEDED:
                Logger2.conference("All participants have been unmuted.");
                CallUiUtils.showToast(getApplication().getString(R.string.all_unmuted));
                return;
            case LOCK_CONFERENCE_SUCCEEDED:
                Logger2.conference("Conference has been locked.");
                CallUiUtils.showToast(getApplication().getString(R.string.lock_done));
                return;
            case UNLOCK_CONFERENCE_SUCCEEDED:
                Logger2.conference("Conference is now open.");
                CallUiUtils.showToast(getApplication().getString(R.string.unlock_done));
                return;
            // Fires on every data connection, including reconnections. The first one after a start
            // marks conferenceJoined and records entry analytics; later ones only toast, because
            // conferenceJoined is already true. The duration uses the time stored by
            // recordEventStart, so a start 12000 ms earlier logs 12 seconds. A zero start time
            // skips the duration events, but the outcome is still tracked.
            case TCS_DATA_CONNECTED: {
                this.flowState = FlowState.NONE;
                sendNotification(UIEvent.GO_ONLINE, null, null);
                if (AppRestartState.Instance.conferenceJoined) {
                    CallUiUtils.showToastResource(R.string.connected_to_the_conference, Toast.LENGTH_LONG);
                    return;
                }

                Analytics.Connect.track("Conference", "Successful Event Entry", this.eventEntryOrigin.toString());
                this.eventEntryOrigin = EventEntryOrigin.NONE;

                long eventEntryTime = AppRestartState.Instance.eventEntryStartTime;
                if (eventEntryTime != 0) {
                    long elapsed = System.currentTimeMillis() - eventEntryTime;
                    Logger2.eventEntry("Meeting has started, event entry took " + elapsed / 1000 + " seconds.");

                    String label = DurationFormatter.format(elapsed);
                    Analytics.Connect.track("Durations", "Successful Event Entry Duration", label);
                    Analytics.Connect.track("Event Entry Outcome", "Successful", label);
                }

                Analytics.Connect.track("Conference", "Event Entry Outcome", "Successful");
                AppRestartState.Instance.conferenceJoined = true;
                return;
            }
            // Each account-manager result notifies the screen, and then restoreFlow puts flowState
            // back to what it was before processActivationCodeStart set ACTIVATION.
            case ACCOUNT_MANAGER_ACCOUNT_ACTIVATED_PROFILE_CHANGED:
                sendNotification(UIEvent.ACTIVATION_SUCCESS_PROFILE_CHANGED, null, null);
                restoreFlow();
                return;
            case ACCOUNT_MANAGER_ACCOUNT_ACTIVATED:
                sendNotification(UIEvent.ACTIVATION_SUCCESS, null, null);
                restoreFlow();
                return;
            case ACCOUNT_MANAGER_ACCOUNT_NAME_PASSWORD_FAILURE:
            case ACCOUNT_MANAGER_ACCOUNT_URL_DATA_FAILURE:
                sendNotification(UIEvent.ACTIVATION_FAILURE, null, null);
                restoreFlow();
                return;
            case ACCOUNT_MANAGER_ACCOUNT_ADDED:
                sendNotification(UIEvent.ACTIVATION_SUCCESS_ON_THE_FLY, null, null);
                restoreFlow();
                return;
            case ERROR_PROBLEM_CONNECTING_TO_SERVER:
                Logger2.conferenceError("Problem connecting to server");
                showTerminateDialog(getApplication().getString(R.string.title_error),
                        getApplication().getString(R.string.problem_connecting_to_server));
                return;
            case TCS_ERROR_LOGIN_FAILED:

                // Message chain: code 20014 always uses the locked-conference text. Code 20009
                // formats the timeout text with errorString, or the literal host when it is null,
                // in both placeholders. An empty result then falls back to the mapped text, and
                // then to the general text carrying the code. Example: code 40000 with no string
                // gives the general message formatted with 40000.
                if (msg.obj instanceof ConferenceManager.ConferenceManagerError) {
                    ConferenceManager.ConferenceManagerError cmError = (ConferenceManager.ConferenceManagerError) msg.obj;
                    String title2 = getApplication().getString(R.string.login_failed_title);
                    String strMessage = cmError.errorString;
                    int errorCode = cmError.errorCode;
                    if (errorCode == 20014) {
                        strMessage = getApplication().getString(R.string.locked_conference_msg);
                    } else if (errorCode == 20009) {
                        if (strMessage == null) {
                            strMessage = "host";
                        }
                        strMessage = String.format(getApplication().getString(R.string.timeout_login_msg),
                                strMessage, strMessage);
                    }

                    if (strMessage == null || strMessage.length() == 0) {
                        strMessage = getErrorMessage(errorCode);
                    }

                    if (strMessage == null || strMessage.length() == 0) {
                        strMessage = getApplication().getString(R.string.general_login_error_msg);
                        strMessage = String.format(strMessage, Integer.toString(errorCode));
                    }

                    Logger2.eventEntryError("got tcs login failure. reason: " + strMessage);
                    showTerminateDialog(title2, strMessage);
                } else {
                    Logger2.eventEntryError("got tcs login failed with unexpected reason");
                }

                return;
            case ACC_GET_ACC_INFO_FAILED:
                Logger2.eventEntryError("get Acc info failed. failed to join conference.");
                sendNotification(UIController.UIEvent.JOIN_FAILED, null, null);
                return;
            // Only logs; no screen is told.
            case NEW_NOTE_RECEIVED:
                Logger2.conference("new note received.");
                return;
            // Like the terminate path, this clears the RatingShowInHomeNextDialog preference
            // before leaving to home.
            case TCS_USER_EXPELED:
                Logger2.conference("You have been expelled from the conference.");
                setHandsfree(false);
                CallUiUtils.showToastResource(R.string.user_expelled_msg, Toast.LENGTH_LONG);
                PrefsStore.getInstance().setBoolean("RatingShowInHomeNextDialog", false);
                leaveToHome(true, true);
                return;
            case TCS_TARGET_USER_EXPELED: {
                String userName2 = (String) msg.obj;
                Logger2.conference(userName2 + " has been expelled from the conference.");
                String message = getApplication().getString(R.string.target_user_expelled_msg);
                CallUiUtils.showToast(String.format(message, userName2));
                return;
            }
            case TCS_RECONNECTION_STARTED:
                Logger2.conference("reconnection started.");
                sendNotification(UIEvent.RECONNECTION_STARTED, null, null);
                return;
            case APP_FRAMEWORK_MESSAGE: {
                // Type 70 shows a dialog only when a screen is current and isRecording() of the
                // active participant is true; otherwise it notifies the screen. Types 16 and 17
                // share one notification. Other types look up messageId in the error map and toast
                // it, formatted with the payload text, so an unmapped id shows nothing. Example:
                // messageId 30055 toasts the conference-is-recorded string.
                AppFrameworkData frameworkData = (AppFrameworkData) msg.obj;
                int messageType = frameworkData.type;
                String participantDisplayName4 = frameworkData.text;
                switch (messageType) {
                    case 70:
                        Logger2.conference("video was closed by presenter.");
                        if (this.currentActivity != null && ConnectController.InstanceHolder.instance
                                .participantManager.getActiveParticipant().isRecording()) {
                            showPresenterClosedVideoDialog();
                        } else {
                            sendNotification(UIEvent.VIDEO_CLOSED_BY_PRESENTER, null, null);
                        }

                        return;
                    case 16:
                    case 17:
                        sendNotification(UIEvent.AUDIO_SETTINGS_CHANGE, null, null);
                        return;
                    case 95:
                        Logger2.conference("Video has been activated. It will be shared when user is identified as the active speaker");
                        CallUiUtils.showToast(getApplication().getString(R.string.video_registered_to_transmit));
                        return;
                    default:
                        String message3 = getErrorMessage(frameworkData.messageId);
                        if (message3 != null) {
                            CallUiUtils.showToast(String.format(message3, participantDisplayName4));
                        }
                        return;
                }
            }
            // Unlike sendNotification, nothing is queued when no listener is attached, so the
            // request is dropped.
            case SHOW_DIAL_IN_INSTRUCTION:
                Logger2.conference("show dial in instructions");
                if (this.uiCallback != null) {
                    UIMessage uiMessage = new UIMessage();
                    uiMessage.event = UIController.UIEvent.START_AUDIO_CONNECTION;
                    dispatchUi(uiMessage);
                    return;
                }
                return;
            case CONFERENCE_EVENT_ENDED: {
                String title1 = getApplication().getString(R.string.info_title);
                String body = getApplication().getString(R.string.conference_has_ended_msg);

                Logger2.conference(body);
                showTerminateDialog(title1, body);
                return;
            }
            case CONFERENCE_EVENT_TERMINATE: {
                String title2 = getApplication().getString(R.string.title_error);
                String message = getApplication().getString(R.string.problem_connecting_to_server);

                Logger2.conference(message);
                showTerminateDialog(title2, message);
                return;
            }
            // A device with no activity for the view intent throws ActivityNotFoundException,
            // which is logged and ignored.
            case SUBMIT_TICKET_URL: {
                String url = (String) msg.obj;
                Logger2.conference("got submit ticket url, opening in browser: " + url);
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                intent.addFlags(268435456);
                try {
                    getApplication().startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    Logger2.conferenceError("can not open a browser");
                }

                return;
            }
            // The payload is a boxed int: 1 selects the OK poll and any other value the yes/no
            // poll. Any open poll dialog or queued start is cleared first, so at most one poll is
            // pending. With no screen the start is queued, and attach shows it later.
            case TCS_START_POLL: {
                Logger2.conference("Start poll");
                final int type = (int) msg.obj;
                dismissPollDialog();
                UIEvent startPollEvent = type == 1 ? UIEvent.START_POLL_OK : UIEvent.START_POLL_YES_NO;
                if (this.currentActivity == null) {
                    sendNotification(startPollEvent,
                            getApplication().getString(R.string.select_your_response),
                            getApplication().getString(R.string.respond_to_poll),
                            false,
                            null, 0, null);
                } else {
                    //if there is a current activity, show the poll
                    this.showPollDialog(startPollEvent);
                }
                return;
            }
            case TCS_STOP_POLL:
                Logger2.conference("Stop poll");
                dismissPollDialog();
                return;
            // The payload is an int flag set that CallUiUtils uses for presenting rights and audio
            // status. When hasPresentingRightsFlag is true, the co-host check decides whether the
            // screen hears rights given or taken; otherwise a plain PARTICIPANT_ME_CHANGED is
            // sent.
            case PARTICIPANT_ME_CHANGED:
                CallUiUtils.notifyPresentingRightsChanged((int) msg.obj);
                CallUiUtils.handleAudioStatus((int) msg.obj);
                if (CallUiUtils.hasPresentingRightsFlag((int) msg.obj)) {
                    if (conferenceManager.participantManager.getActiveParticipant().isCoHost()) {
                        Logger2.conference("got presenting rights");
                        sendNotification(UIEvent.PRESENTING_RIGHTS_GIVEN, null, null);
                    } else {
                        Logger2.conference("user is no longer presenter.");
                        sendNotification(UIEvent.PRESENTING_RIGHTS_TAKEN, null, null);
                    }
                } else {
                    sendNotification(UIEvent.PARTICIPANT_ME_CHANGED, null, null);
                }
                return;
            case INTRODUCTION_STARTED:
                sendNotification(UIEvent.INTRODUCTION_STARTED, null, null);
                return;
            // Branches on whether the topmost tracked activity is an FtbnActivity. Without one, an
            // active and premium account with FTBN enabled launches the upgraded screen, the state
            // is recorded and the screen is notified with the AccountState. With one, a state
            // equal to the last recorded one is ignored, so a repeated push is processed once.
            // Otherwise the activity is told activation is complete, and routing runs now or is
            // parked in pendingIntroAction while learn slides are showing.
            case INTRODUCTION_RESPONSE_RECEIVED: {
                FtbnManager.hideLearnSlide();
                FtbnActivity activity = getFtbnActivity();
                if (activity == null) {
                    AccountState accountState = (AccountState) msg.obj;
                    int ftStateCode = accountState.accountType;
                    boolean activated = accountState.active && accountState.premium;
                    if (activated) {
                        if (FtbnManager.INSTANCE.enabled) {
                            showAccountUpgraded(activity);
                        }
                    }

                    resolveFtState(ftStateCode);
                    sendNotification(UIEvent.INTRODUCTION_RESPONSE_RECEIVED, msg.obj);
                } else {
                    AccountState accountState = (AccountState) msg.obj;
                    FtState ftState = FtState.fromCode(accountState.accountType);
                    FtState lastFtState = FtbnManager.getLastFtbnState();
                    //do not process same push twice:
                    if (ftState == lastFtState) {
                        new StringBuilder("got introduction response that was already processed. ftstate=").append(ftState)
                                .append(", ignoring");
                    } else {

                        boolean activation = accountState.active;
                        if (activity.isLearnSlidesShowing()) {
                            activity.pendingIntroAction = new FtbnCallbackRunnable(this, accountState, activity, activation);
                            activity.onActivationComplete();
                        } else {
                            activity.onActivationComplete();
                            routeAfterLogin(accountState.accounts, accountState.accountType, activity, activation);
                        }
                    }
                }

                return;
            }

            case CCS_GET_ACCOUNTS_RESPONSE_RECEIVED: {
                // The payload is the ftstate code; resolveFtState stores it as the last state
                // before the screen is told.
                int ftStateCode = (int) msg.obj;
                Logger2.ftbn("Get accounts response returned with ftstate = " + ftStateCode);
                resolveFtState(ftStateCode);
                sendNotification(UIEvent.CCS_GET_ACCOUNTS_RESPONSE, null, null);
                return;
            }
            case FTBN_ACCOUNT_WAS_UPGRADED_TO_PREMIUM: {
                int ftStateCode = (int) msg.obj;
                Logger2.ftbn("ftbn account was upgraded response returned with ftstate = " + ftStateCode);
                resolveFtState(ftStateCode);
                onFtbnUpgraded();
                return;
            }
            case NOT_FTBN_FLOW:
                Logger2.debug("Not ftbn flow - open home screen");
                FtbnManager.hideLearnSlide();
                openHomeScreen();
                return;
            case FTBN_POLLING_STARTED:
                sendNotification(UIEvent.FTBN_POLLING_STARTED, null, null);
                return;
            case FTBN_POLLING_TIME_EXPIRED:
                sendNotification(UIEvent.FTBN_POLLING_TIME_EXPIRED, null, null);
                return;
            case FTBN_REGISTRATION_STARTED:
                sendNotification(UIEvent.FTBN_REGISTRATION_STARTED, null, null);
                return;
            case FTBN_POLLING_SUCCEEDED_FREE_ACCOUNT_READY:
                if (msg.obj instanceof ConnectionInfo) {
                    ConnectionInfo connectionInfo = (ConnectionInfo) msg.obj;
                    new StringBuilder("Activation info: ").append(connectionInfo);
                }
                Logger2.ftbn("Ftbn Account creation + activation completed successfully");
                sendNotification(UIEvent.ACTIVATION_SUCCESS, null, null);
                return;

            case INTRODUCTION_FAILURE: {
                FtbnActivity activity = getFtbnActivity();
                // An open FtbnActivity handles the failure itself; otherwise the action id reaches
                // the listener in errorCode.
                if (activity != null) {
                    activity.onIntroductionFailure();
                } else {
                    int actionId = (int) msg.obj;
                    sendNotification(UIEvent.INTRODUCTION_FAILURE, actionId);
                }
                return;
            }

            case FTBN_FAILURE: {
                int actionId = (int) msg.obj;
                sendNotification(UIEvent.FTBN_FAILURE, actionId);
                return;
            }

            //user accounts (user profile)
            case PROFILE_DATA_MISSING:
                // Clears isFirstLaunch before opening the profile screen with source flow 0.
                PrefsStore.getInstance().setBoolean("isFirstLaunch", false);
                showProfileScreen(true, 0);
                return;

            case PROFILE_ALREADY_EXIST: {
                // With no recorded ftstate, this opens the learn slide in a new FtbnActivity when
                // FtbnManager asks for it, or goes home otherwise. A recorded state is routed as
                // if comingFrom were 1, since no activity is passed.
                FtState lastFtState = FtbnManager.getLastFtbnState();
                new StringBuilder("Profile already exists, last ftState =").append(lastFtState);
                if (lastFtState == null) {
                    if (FtbnManager.shouldShowLearnSlide()) {
                        Intent ftbnIntent = new Intent(getApplication(), FtbnActivity.class);
                        ftbnIntent.putExtra("FragmentType", 6);
                        ftbnIntent.putExtra("COMING_FROM", 1);
                        ftbnIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getApplication().startActivity(ftbnIntent);
                    } else {
                        openHomeScreen();
                    }
                } else {
                    routeAfterLogin(null, lastFtState.code, null, false);
                }
                return;
            }

            case FTBN_ACCOUNT_ALREADY_EXIST:
                openHomeScreen();
                return;

            case FTBN_ACCOUNT_UPGRADE_SUCCESSES:
                sendNotification(UIController.UIEvent.FTBN_ACCOUNT_UPGRADE_SUCCESSES, msg.obj);
                return;
            case FTBN_ACCOUNT_UPGRADE_ERROR: {
                Logger2.warn("FTBN UPGRADE - ui controller got ftbn upgrade ERROR");
                int errorCode = (int) msg.obj;
                // Error 5022 is reported as FTBN_FAILURE; every other code is reported as an
                // upgrade error.
                if (errorCode == 5022) {
                    sendNotification(UIController.UIEvent.FTBN_FAILURE, errorCode);
                } else {
                    sendNotification(UIController.UIEvent.FTBN_ACCOUNT_UPGRADE_ERROR, errorCode);
                }
                return;
            }

            case ACCOUNT_MANAGER_ACCOUNT_FORGOT_PASSWORD_SENT_TO_EMAIL: {
                sendNotification(UIController.UIEvent.ACCOUNT_MANAGER_ACCOUNT_FORGOT_PASSWORD_SENT_TO_EMAIL, null, null);
                return;
            }

            case ACCOUNT_MANAGER_ACCOUNT_FORGOT_PASSWORD_FAILURE: {
                sendNotification(UIController.UIEvent.ACCOUNT_MANAGER_ACCOUNT_FORGOT_PASSWORD_FAILURE, null, null);
                return;
            }
            case ACCOUNT_MANAGER_ACCOUNT_FORGOT_PASSWORD_FAILURE_INVALID_EMAIL: {
                sendNotification(UIController.UIEvent.ACCOUNT_MANAGER_ACCOUNT_FORGOT_PASSWORD_FAILURE_INVALID_EMAIL, null, null);
                return;
            }

            case ENTERED_OFFLINE_STATE: {
                Logger2.debug("entered offline state.");
                this.flowState = FlowState.NONE;
                Logger2.debug("changing current flow to " + this.flowState);
                // Renames a VIEW launcher action, so the link that began this session is not
                // replayed by the next loadIntent, and a later icon launch may replace it.
                markLauncherDone();
                setHandsfree(false);
                return;
            }

            case CALL_ME_FAILED: {
                Logger2.conferenceError("Call me failed");
                showCallMeFailedDialog();
                return;
            }

            case DIAL_IN_SUCCEEDED: {
                Logger2.conference("Dial in connected");
                CallUiUtils.showToastResource(R.string.audio_is_connected, Toast.LENGTH_LONG);
                return;
            }

            // The flag is set before showDialInRosterDialog, which clears it only when a screen is
            // current; with none it stays set. The app task is relaunched either way.
            case DIAL_IN_FAILED:
                Logger2.conference("Dial in failed");
                DialInManager.getInstance().dialInFailed = true;
                showDialInRosterDialog();
                TaskLocator.relaunchAppTask();
                return;
            case DIAL_IN_WAIT: {
                Logger2.conference("Dial in audio will be connected momentarily");
                CallUiUtils.showToastResource(R.string.dial_in_wait_msg, Toast.LENGTH_LONG);
                return;
            }

            case DIAL_IN_CALL_DISCONNECTED:
            case DIAL_IN_BINDING_FAILED:
                Logger2.conference("Dial in disconnected");
                CallUiUtils.showToastResource(R.string.audio_not_connected_message, Toast.LENGTH_LONG);
                return;
        }
    }

    /**
     * Posts termination to the engine, logs a rated event and leaves the screens with the
     * registration page allowed. goHome is passed as allowMultiPartySwitch, so with false the home
     * screen opens only when the app is in the foreground.
     */
    public final void leaveConference(boolean fromSwitch, boolean goHome) {
        conferenceManager.postTask(new TerminateTask(conferenceManager, null, fromSwitch));
        RatingManager.Instance.instance.onEventLogged();

        leaveToHome(true, goHome);
    }

    /**
     * Every conversion from a code stores the result as FtbnManager's last state.
     * INTRODUCTION_RESPONSE_RECEIVED later compares against that state to skip duplicates.
     */
    private static FtState resolveFtState(int ftStateCode) {
        FtState ftState = FtState.fromCode(ftStateCode);
        FtbnManager.setLastFtbnState(ftState);

        return ftState;
    }

    /**
     * Decides where the user lands after login or introduction, and the first matching rule wins.
     * The checks run in this order: comingFrom 2 or 3, the account-page condition, a SUGGEST
     * state, then an activated account. comingFrom 2 or 3 can only happen with a non-null
     * activity, because a null activity gives 1. Each path has already recorded the ftstate
     * through resolveFtState.
     */
    static void routeAfterLogin(List<Account> accounts, int ftStateCode, FtbnActivity activity, boolean activated) {
        FtState ftState = resolveFtState(ftStateCode);
        Account defaultAccount = AccountStore.getInstance().getDefaultAccount();

        int comingFrom = activity == null ? 1 : activity.getComingFrom();
        new StringBuilder("Ft State: ").append(ftStateCode).append(", defaultAccount exist: ").append(defaultAccount != null)
                .append(" coming from: ").append(comingFrom);

        boolean fromAttInSingleSignon = comingFrom == 2 || comingFrom == 3;

        // Finishes the FTBN screen and resumes the launch. A plain icon launch with no pending
        // default-account entry and no invitation goes to a cleared home screen; anything else
        // replays launcherIntent through loadIntent. launcherIntent must be set at this point.
        if (fromAttInSingleSignon) {
            activity.finish();

            UIController uiController = getInstance();
            if (Intent.ACTION_MAIN.equals(uiController.launcherIntent.getAction()) && !uiController.enterToDefaultAccount
                    && uiController.invitation == null) {
                uiController.openHomeScreenClearing();
            } else {
                uiController.loadIntent(uiController.launcherIntent);
            }

            return;
        }

        // Shown only when the state is known and visible, no default account exists and
        // FtbnManager has accounts. Without an account list, or without an activity to show it on,
        // home opens instead.
        boolean showVaccPage = ftState != null && defaultAccount == null && ftState.visible && FtbnManager.INSTANCE.hasAccounts();
        if (showVaccPage) {
            if (accounts == null || activity == null) {
                openHomeScreen();
            } else {
                activity.showVaccinationPage();
            }
            return;
        }

        // SUGGEST shows registration while the ShouldShowRegistrationPage preference is true,
        // which is its value when never set.
        if (ftState == FtState.SUGGEST) {
            if (PrefsStore.getInstance().getBoolean("ShouldShowRegistrationPage", true)) {
                showRegistrationPage(activity, false);
            } else {
                showFtbnOrHome(activity);
            }
        } else {
            if (activated && FtbnManager.INSTANCE.enabled) {
                showAccountUpgraded(activity);
            } else {
                showFtbnOrHome(activity);
            }
        }
    }

    /**
     * With an open FtbnActivity, the change happens in place through showWaitingRoom. Otherwise a
     * new FtbnActivity task starts with fragment type 7 and coming-from 5.
     */
    private static void showAccountUpgraded(FtbnActivity activity) {
        Logger2.ftbn("showing Account Was Upgraded Fragment");
        if (activity != null) {
            activity.showWaitingRoom();
        } else {
            Intent ftbnIntent = new Intent(getApplication(), FtbnActivity.class);
            ftbnIntent.putExtra("FragmentType", 7);
            ftbnIntent.putExtra("COMING_FROM", 5);
            ftbnIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getApplication().startActivity(ftbnIntent);
        }
    }

    /**
     * With no FTBN screen a home activity is started; with one, FtbnActivity.goHome is called
     * instead.
     */
    static void showFtbnOrHome(FtbnActivity activity) {
        if (activity == null) {
            openHomeScreen();
        } else {
            FtbnActivity.goHome();
        }
    }

    /**
     * goHome only picks the COMING_FROM extra of a new activity: 6 when true and 1 otherwise. It
     * has no effect when an activity is given.
     */
    private static void showRegistrationPage(FtbnActivity activity, boolean goHome) {
        Logger2.ftbn("showing registration page");
        if (activity != null) {
            activity.showSetupPage();
        } else {
            Intent ftbnIntent = new Intent(getApplication(), FtbnActivity.class);
            ftbnIntent.putExtra("FragmentType", 2);
            ftbnIntent.putExtra("COMING_FROM", goHome ? 6 : 1);
            ftbnIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getApplication().startActivity(ftbnIntent);
        }
    }

    /**
     * Adds only the new-task flag, so unlike openHomeScreenClearing it neither finishes tracked
     * activities nor clears the task.
     */
    private static void openHomeScreen() {
        Intent myIntent = new Intent(getApplication(), AttHomeScreenActivity.class);
        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplication().startActivity(myIntent);
    }

    /**
     * Needs a non-null currentActivity: handleMessage checks before calling, and attach relies on
     * the activity it was given.
     */
    private void showPresenterClosedVideoDialog() {
        FragmentAlertDialog.FragmentAlertDialogBuilder dlg = new FragmentAlertDialog.FragmentAlertDialogBuilder(this.currentActivity);
        dlg.setMessage(getApplication().getString(R.string.presenter_closed_video));
        dlg.setTitle(R.string.notice);
        dlg.setPositiveButton(R.string.ok, new PositiveDismissListener(this));
        dlg.build().show(currentActivity.getSupportFragmentManager(), "VIDEO_DISABLE_DIALOG");
    }

    /**
     * Needs a non-null currentActivity, since there is no check here. OK goes to
     * NegativeDismissListener bound to this controller.
     */
    public final void showAudioNotAllowedDialog() {
        Logger2.conference("showing dialog Audio is not allowed in conference");

        FragmentAlertDialog.FragmentAlertDialogBuilder dlg = new FragmentAlertDialog.FragmentAlertDialogBuilder(currentActivity);
        dlg.setTitle(R.string.audio_is_not_allowed_title);
        dlg.setMessage(R.string.audio_is_not_allowed_message);
        dlg.setPositiveButton(R.string.ok, new NegativeDismissListener(this));
        dlg.build().show(currentActivity.getSupportFragmentManager(), "AudioNotAllowedDialog");
    }

    /**
     * Both kinds use the tag START_POLL_DIALOG, which dismissPollDialog looks up. The numeric
     * argument is 1 for the OK-only poll and 2 for yes/no, which also gets a neutral listener.
     */
    private void showPollDialog(UIController.UIEvent startPollEvent) {

        switch (startPollEvent) {
            case START_POLL_OK:
                ConnectDialogs.showPollResponse(
                        getCurrentActivity(),
                        1,
                        new OptionOneClickListener(this),
                        null,
                        new OptionOneCancelListener(this),
                        "START_POLL_DIALOG");
                break;
            case START_POLL_YES_NO:
                ConnectDialogs.showPollResponse(
                        getCurrentActivity(),
                        2,
                        new OptionTwoClickListener(this),
                        new OptionTwoNeutralListener(this),
                        new OptionTwoCancelListener(this),
                        "START_POLL_DIALOG");
                break;
            default:
                Logger2.error("not poll notification:%s", startPollEvent);
                break;
        }
    }

    /**
     * Without a screen, a stop cancels a queued start: the first queued start is removed and
     * nothing else is queued. STOP_POLL is queued for attach only when there is no queued start.
     * With a screen, the dialog with the poll tag is dismissed if present.
     */
    private void dismissPollDialog() {
        if (this.currentActivity == null) {
            if (!pendingNotifications.isEmpty()) {
                Iterator<UIMessage> iterator = pendingNotifications.iterator();
                while (iterator.hasNext()) {
                    UIController.UIMessage uiMessage = iterator.next();
                    // The ConcurrentLinkedQueue iterator supports remove, so the matching start is
                    // dropped in place.
                    if (uiMessage.event == UIController.UIEvent.START_POLL_OK
                            || uiMessage.event == UIController.UIEvent.START_POLL_YES_NO) {
                        //if there is a start poll in the queue
                        iterator.remove();
                        Logger2.debug("start poll message removed");
                        return;
                    }
                }
            }

            sendNotification(UIEvent.STOP_POLL, null, null);
        } else {
            Fragment fragment = this.currentActivity.getSupportFragmentManager().findFragmentByTag("START_POLL_DIALOG");
            if (fragment instanceof FragmentAlertDialog) {
                ((FragmentAlertDialog) fragment).dismiss();
            }
        }
    }

    /**
     * Static, so it can be called from setHandsfree and attach alike; it starts from the
     * application context in a new task.
     */
    static void openNoNetworkScreen() {
        Intent myIntent = new Intent(getApplication(), NoNetworkActivity.class);
        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplication().startActivity(myIntent);
    }

    /**
     * Payload-only notification; all other fields stay at their defaults.
     */
    private void sendNotification(UIEvent event, Object notifData) {
        sendNotification(event, null, null, false, null, 0, notifData);
    }

    /**
     * errorCode carries an action or error id for the screen.
     */
    private void sendNotification(UIEvent event, int errorCode) {
        sendNotification(event, null, null, false, null, errorCode, null);
    }

    /**
     * Message and title only; the other fields stay at their defaults.
     */
    void sendNotification(UIEvent event, String msg, String title) {
        sendNotification(event, msg, title, false, null, 0, null);
    }

    /**
     * Fills a UIMessage and either queues it, when no listener is attached, or delivers it.
     * NO_NETWORK with a listener present is not delivered as a message but shown as a dialog on
     * currentActivity, which must then be set.
     */
    private void sendNotification(UIEvent event, String msg, String title, Boolean isMandotary, String url, int errorCode, Object notifData) {
        UIMessage uiMessage = new UIMessage();
        uiMessage.event = event;
        uiMessage.title = title;
        uiMessage.message = msg;
        uiMessage.securityCodeMandatory = isMandotary;
        uiMessage.accountUrl = url;
        uiMessage.errorCode = errorCode;
        uiMessage.notifData = notifData;

        // no ui to receive it right now, put on a queue
        if (this.uiCallback == null) {
            this.pendingNotifications.add(uiMessage);
            return;
        }

        if (event == UIEvent.NO_NETWORK) {
            showNoNetworkDialog(msg, title);
        } else {
            dispatchUi(uiMessage);
        }
    }

    /**
     * Activities started from this application context must carry FLAG_ACTIVITY_NEW_TASK, which is
     * why each launch intent in this class adds it.
     */
    static Application getApplication() {
        return ConnectController.InstanceHolder.instance.application;
    }

    /**
     * Single entry for launch intents, in this order. It first chooses which intent to keep and
     * requires the licence screen to have been accepted. It then routes: no intent starts from the
     * icon, and a pending default-account entry wins over the action. Otherwise MAIN starts entry
     * or the icon flow, and VIEW parses a link.
     */
    public final void loadIntent(Intent intent) {
        new StringBuilder("UIController.load- ").append(" Intent:").append(intent).append(", launcherIntent: ").append(this.launcherIntent);
        if (this.launcherIntent != null && Intent.ACTION_VIEW.equals(this.launcherIntent.getAction())
                && Intent.ACTION_MAIN.equals(intent.getAction())) {
            Logger2.launch("Started app from icon, while started from link. Don't switch intent and keep the link intent.");
        } else {
            this.launcherIntent = intent;
        }

        // Until isEulaAccepted is true nothing else runs. The licence screen receives a flag
        // saying whether the stored launch is a VIEW intent.
        if (!PrefsStore.getInstance().getBoolean("isEulaAccepted", false)) {
            Intent eulaIntent = new Intent(getApplication(), EndUserLicenseAgreementActivity.class);
            eulaIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            eulaIntent.putExtra("OPENED_FROM_LINK",
                    this.launcherIntent != null && Intent.ACTION_VIEW.equals(this.launcherIntent.getAction()));
            getApplication().startActivity(eulaIntent);
            return;
        }

        if (this.launcherIntent == null) {
            startFromIcon();
            return;
        }

        String action = this.launcherIntent.getAction();
        // Set by startEventEntry when the profile screen interrupted an icon-started entry.
        if (this.enterToDefaultAccount) {
            startEventEntryFromStart();
            return;
        }

        if (Intent.ACTION_MAIN.equals(action)) {
            if (eventEntryReady) {
                startEventEntry();
            } else {
                startFromIcon();
            }
        } else if (Intent.ACTION_VIEW.equals(action)) {
            // Every VIEW load builds a fresh invitation from the data string; the API commands
            // below may fill or replace it.
            String url = this.launcherIntent.getDataString();
            this.invitation = new InvitationEx();
            this.invitation.parseInitiatorUrl(url, this.launcherIntent.getData().getScheme());

            Uri data = this.launcherIntent.getData();
            boolean attConnectsScheme = data != null && data.getScheme().equalsIgnoreCase("attconnectapi");

            if (attConnectsScheme) {
                Intent receivedIntent = this.launcherIntent;
                String command = receivedIntent.getData().getEncodedSchemeSpecificPart();
                if (!TextUtils.isEmpty(command)) {
                    String eventID;
                    Uri accountUri;
                    // Event details come from the InvitationURL extra, not the data URI. ExEventID
                    // gives the event, CT equal to V in any case turns on live video, the first
                    // path segment gives vaccId, and scheme and service path are fixed. Example: a
                    // path /ABC/... with ExEventID=42&CT=v yields vaccId ABC, event 42 and live
                    // video.
                    if (TextUtils.equals(command, "//join")) {
                        String urlParsed = receivedIntent.getStringExtra("InvitationURL");
                        accountUri = Uri.parse(urlParsed);
                        List<String> uriSegments = accountUri.getPathSegments();

                        eventID = accountUri.getQueryParameter("ExEventID");
                        String conferenceType = accountUri.getQueryParameter("CT");
                        boolean conferenceLiveVideo = conferenceType != null && conferenceType.equalsIgnoreCase("V");

                        this.invitation.eventId = eventID;
                        this.invitation.liveVideo = conferenceLiveVideo;
                        this.invitation.host = accountUri.getHost();
                        this.invitation.vaccId = uriSegments.get(0);
                        this.invitation.scheme = "https";
                        this.invitation.path = "EventEntry/EventEntryServiceProvider/Service.svc/ajaxendpoint/";
                        startConferenceForEvent(eventID);

                    } else if (TextUtils.equals(command, "//start")) {
                        // Enters the default account's meeting. Without a default account the
                        // account-details screen opens, as a full activity on phones and as a
                        // dialog activity otherwise.
                        Account account = AccountStore.getInstance().getDefaultAccount();
                        if (account != null) {
                            accountUri = Uri.parse(account.externalUrl);
                            this.invitation = new InvitationEx();

                            this.invitation.vaccId = account.uniqueVaccId;
                            this.invitation.eventId = account.meetingId;
                            this.invitation.host = accountUri.getHost();
                            this.invitation.scheme = accountUri.getScheme();
                            this.invitation.path = "EventEntry/EventEntryServiceProvider/Service.svc/ajaxendpoint/";
                            startConferenceForEvent(account.meetingId);
                        } else {
                            // popup dialog
                            Intent dialogIntent = new Intent(getApplication(), CallUiUtils.isPhone() ? AccountDetailsActivity.class : AccountDetailsDialogActivity.class);
                            dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getApplication().startActivity(dialogIntent);
                        }

                    } else if (TextUtils.equals(command, "//start-video")) {
                        // Same as //start but with live video set; with no default account nothing
                        // happens.
                        Account account = AccountStore.getInstance().getDefaultAccount();
                        if (account != null) {
                            accountUri = Uri.parse(account.externalUrl);
                            this.invitation = new InvitationEx();

                            this.invitation.liveVideo = true;
                            this.invitation.vaccId = account.uniqueVaccId;
                            this.invitation.eventId = account.meetingId;
                            this.invitation.host = accountUri.getHost();
                            this.invitation.scheme = accountUri.getScheme();
                            this.invitation.path = "EventEntry/EventEntryServiceProvider/Service.svc/ajaxendpoint/";
                            startConferenceForEvent(account.meetingId);
                        }

                    } else {
                        Logger2.error("Invalid command: " + command);
                    }
                }
            } else {
                url = url.replace("https//", "https://");
                this.launcherIntent.setData(Uri.parse(url));
                Uri accountUri = Uri.parse(url);
                String activationUrl = accountUri.getEncodedSchemeSpecificPart().substring(2);
                accountUri = Uri.parse(activationUrl);
                boolean byActivationCode = "activation".equals(accountUri.getQueryParameter("op"))
                        || "activation".equals(accountUri.getLastPathSegment());
                if (byActivationCode) {
                    Logger2.launch("Started app from Activation link");
                    processActivationCodeStart(url);
                } else {
                    Logger2.launch("Started app from invitation link");
                    // Origin and start time are recorded before entry, so TCS_DATA_CONNECTED can
                    // report them once connected.
                    String eventID = Uri.parse(url).getQueryParameter("ExEventID");
                    this.eventEntryOrigin = EventEntryOrigin.EVENT_ENTRY_LINK;
                    recordEventStart();
                    startConferenceForEvent(eventID);
                }
            }
        }
    }

    /**
     * Entry against the default account. The invitation is cleared so startEventEntry builds one
     * from that account. The event id 0 makes startConferenceForEvent skip the open-event
     * comparison, which yields EVENT_NONE and starts entry.
     */
    public final void startEventEntryFromStart() {
        this.invitation = null;
        this.enterToDefaultAccount = false;
        this.eventEntryOrigin = EventEntryOrigin.EVENT_ENTRY_START;
        recordEventStart();
        startConferenceForEvent("0");
    }

    /**
     * Saves the current flow for restoreFlow and switches to ACTIVATION. Offline, it shows the
     * waiting room without clearing the task; online, it brings the running task forward. The link
     * is parsed with the app scheme string, and an AccountsTask posted to the engine does the
     * activation with a MainThreadAccountCallback.
     */
    private void processActivationCodeStart(String activationLink) {
        Logger2.debug(Logger2.LogCategory.ACTIVATION, "UIController.processActivation");
        FtbnManager.hideLearnSlide();
        Logger2.debug("changing current flow to " + FlowState.ACTIVATION);
        this.previousFlowState = this.flowState;
        this.flowState = FlowState.ACTIVATION;

        if (!conferenceManager.stateMachine.currentState.isOnline()) {
            showWaitingRoom(false);
        } else {
            Logger2.debug(Logger2.LogCategory.ACTIVATION, "activation while EVENT_ONLINE, bring app to front.");
            bringActiveTaskToFront();
        }

        ActivationUriParser parser = new ActivationUriParser();
        parser.parseInitiatorUrl(activationLink, getApplication().getString(R.string.attconnects_scheme));

        MainThreadAccountCallback callback = new MainThreadAccountCallback(this);
        ConnectController controller = ConnectController.InstanceHolder.instance;
        controller.postTask(new AccountsTask(controller, parser, callback));
    }

    /**
     * Reuses a running task when one exists; only when there is none is the flow reset and the
     * FTBN flow started on the engine.
     */
    private void startFromIcon() {
        boolean broughtUp = bringActiveTaskToFront();
        if (!broughtUp) {
            Logger2.launch("Started app from icon and no active task, start FTBN flow");
            Logger2.ftbn("Started from icon and no active task, start FTBN flow");
            this.flowState = FlowState.NONE;
            Logger2.debug("changing current flow to " + this.flowState);
            ConnectController.InstanceHolder.instance.startFtbnFlow();
        }
    }

    /**
     * Tries only when at least one activity is tracked. TaskLocator looks for a task by the
     * launcher component, or null, and the ChatThreadTask component. A match is moved to front
     * with MOVE_TASK_WITH_HOME, and the return value says whether that happened.
     */
    private boolean bringActiveTaskToFront() {
        boolean broughtUp = false;

        if (this.activities.size() > 0) {
            ActivityManager.RunningTaskInfo taskInfo = TaskLocator.findRunningTask(this.launcherIntent == null ? null : this.launcherIntent.getComponent(),
                    new ComponentName(getApplication(), ChatThreadTask.class));

            if (taskInfo != null) {
                broughtUp = true;
                ActivityManager am = (ActivityManager) ATTConnectApp.getInstance().getSystemService("activity");
                am.moveTaskToFront(taskInfo.id, ActivityManager.MOVE_TASK_WITH_HOME);
            }
        }

        return broughtUp;
    }

    /**
     * Screens register in creation order, so the last element of the list is treated as the
     * topmost screen.
     */
    public final void addActivity(AppCompatActivity activity) {
        this.activities.add(activity);
    }

    /**
     * Removes by equality; an activity not in the list leaves it unchanged.
     */
    public final void removeActivity(AppCompatActivity activity) {
        this.activities.remove(activity);
    }

    /**
     * Opens the user-details fragment of FtbnActivity in a new task. sourceFlow becomes
     * COMING_FROM, and callers pass 0 when profile data is missing, 3 from startConferenceForEvent
     * and 2 from startEventEntry.
     */
    private static void showProfileScreen(boolean firstTime, int sourceFlow) {
        new StringBuilder("UIController.showProfile. isFirstTime=").append(firstTime).append(", comingFrom=").append(sourceFlow);

        Intent ftbnIntent = new Intent(getApplication(), FtbnActivity.class);
        ftbnIntent.setAction("UserDetailsFragment");
        ftbnIntent.putExtra("FragmentType", 1);
        ftbnIntent.putExtra("COMING_FROM", sourceFlow);
        ftbnIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplication().startActivity(ftbnIntent);
    }

    /**
     * Checks the profile, then compares the requested event with the open session. The profile
     * screen appears when the invitation is absent or lacks both name fields and credentials, and
     * the stored profile is missing a name or email. Example: open code 555 with request 555
     * brings the conference to front, and request 556 opens the switch alert. Request 0, no
     * credentials or an empty open code start entry.
     */
    private void startConferenceForEvent(String eventID) {

        if (hasCompleteInvitation()) {
            MyProfile profile = new MyProfile();
            profile.load();

            boolean missingName = profile.isNameOrEmailMissing();
            if (missingName) {
                Logger2.eventEntry("processInvitation: eventID = " + eventID + ", No profile, showing user details dialog");
                PrefsStore.getInstance().setBoolean("isFirstLaunch", false);
                showProfileScreen(true, 3);
                return;
            }
        }

        // compare the requested event with the one that is already open
        ConferenceManager manager = ConnectController.InstanceHolder.instance.stateHolder;
        ConnectController.EventResult result = ConnectController.EventResult.EVENT_NONE;
        if (manager.session.credentials != null) {
            String openEventId = manager.session.credentials.conferenceCode;
            result = ConnectController.EventResult.EVENT_NONE;
            if (openEventId != null && !openEventId.isEmpty() && !"0".equals(eventID)) {
                if (openEventId.equals(eventID)) {
                    result = ConnectController.EventResult.EVENT_SAME;
                } else {
                    result = ConnectController.EventResult.EVENT_DIFFERENT;
                }
            }
        }

        switch (result) {
            case EVENT_SAME:
                Logger2.eventEntry("processInvitation: eventID = " + eventID + ", Same event is already open, bringing to front.");
                bringConferenceToFront();
                break;

            case EVENT_DIFFERENT: {
                Logger2.eventEntry("processInvitation: eventID = " + eventID + ", Another event is open, showing switch conference dialog.");

                Intent myIntent = new Intent(getApplication(), AttSwitchEventAlertActivity.class);
                myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplication().startActivity(myIntent);
                break;
            }

            case EVENT_NONE: {
                Logger2.eventEntry("processInvitation: eventID = " + eventID + ", No event is already open, starting event entry.");
                startEventEntry();
                break;
            }

            default: {
                Logger2.error("Invalid external request " + (this.launcherIntent == null ? "null" : this.launcherIntent.getDataString()));
                bringConferenceToFront();
            }
        }
    }

    /**
     * Falls back to relaunching the app task with the same component pair when no running task is
     * found.
     */
    public final void bringConferenceToFront() {
        if (!bringActiveTaskToFront()) {
            TaskLocator.relaunchAppTask(this.launcherIntent == null ? null : this.launcherIntent.getComponent(),
                    new ComponentName(getApplication(), ChatThreadTask.class));
        }
    }

    /**
     * resetState runs first, so tracked activities are finished and queued messages dropped before
     * the home screen starts in a cleared task.
     */
    public final void openHomeScreenClearing() {
        resetState();

        Intent myIntent = new Intent(getApplication(), AttHomeScreenActivity.class);
        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        getApplication().startActivity(myIntent);
    }

    /**
     * Returns to the flow saved by processActivationCodeStart; with no activation since start,
     * that is NONE.
     */
    public final void restoreFlow() {
        Logger2.debug("changing current flow to " + this.previousFlowState);
        this.flowState = this.previousFlowState;
    }

    /**
     * Does nothing when FTBN is disabled. While an FTBN screen shows learn slides, the upgraded
     * screen waits in pendingIntroAction; otherwise it is shown at once, in place or in a new
     * FtbnActivity.
     */
    public final void onFtbnUpgraded() {
        FtbnActivity activity = getFtbnActivity();
        if (FtbnManager.INSTANCE.enabled) {
            if (activity != null && activity.isLearnSlidesShowing()) {
                activity.pendingIntroAction = new FtbnStartRunnable(this, activity);
            } else {
                showAccountUpgraded(activity);
            }
        }
    }

    /**
     * Starts joining the invitation's event, or the default account's. No data connection sends
     * NO_NETWORK and stops. A missing profile, with no invitation or one lacking both name fields
     * and credentials, opens the profile screen; an icon launch without an invitation is then
     * remembered in enterToDefaultAccount. Otherwise all tracked screens are finished and the flow
     * becomes VIDEO or EVENT_ENTRY. The waiting room then opens in a cleared task, and the engine
     * gets StartTask followed by GgLoginTask.
     */
    public final void startEventEntry() {
        boolean connected = NetworkMonitor.getInstance().isDataConnected();
        if (!connected) {
            Logger2.eventEntryError("startEventEntry: No Network.");
            String message = getApplication().getString(R.string.action_cannot_be_performed);
            String title = getApplication().getString(R.string.no_network_title);
            sendNotification(UIEvent.NO_NETWORK, message, title);
            return;
        }

        MyProfile profile = new MyProfile();
        profile = profile.load();

        if (profile.isNameOrEmailMissing() && hasCompleteInvitation()) {
            Logger2.eventEntry("startEventEntry: No profile, showing user details dialog");
            if (Intent.ACTION_MAIN.equals(this.launcherIntent == null ? null : this.launcherIntent.getAction()) && this.invitation == null) {
                this.enterToDefaultAccount = true;
            }
            showProfileScreen(false, 2);
            return;
        }

        this.eventEntryReady = false;

        resetState();

        if (this.invitation != null && this.invitation.liveVideo) {
            this.flowState = FlowState.VIDEO;
        } else {
            this.flowState = FlowState.EVENT_ENTRY;
            AppRestartState.Instance.eventEntryStarted = true;
        }

        showWaitingRoom(true);

        Logger2.debug("changing current flow to " + this.flowState);

        // No invitation means the default account's meeting; a default account must exist here,
        // since its fields are read directly.
        if (this.invitation == null) {
            Account account = AccountStore.getInstance().getDefaultAccount();
            Uri uri = Uri.parse(account.externalUrl);
            String vaccId = account.uniqueVaccId;
            String eventId = account.meetingId;
            String userName = account.userName;
            String password = account.password;

            this.invitation = new InvitationEx();
            this.invitation.vaccId = vaccId;
            this.invitation.eventId = eventId;
            this.invitation.host = uri.getHost();
            this.invitation.scheme = uri.getScheme();
            this.invitation.path = "EventEntry/EventEntryServiceProvider/Service.svc/ajaxendpoint/";
            this.invitation.username = userName;
            this.invitation.password = password;

            Logger2
                    .eventEntry("startConferenceForDefaultAccount - create a new conference, id="
                            + eventId + ", user=" + userName + ", vaccId="
                            + vaccId);
        }

        LoginCredentials credentials = new LoginCredentials(this.invitation, profile);
        this.activeIntent = this.launcherIntent;
        ConnectController controller = ConnectController.InstanceHolder.instance;
        String username = credentials.username;
        String password = credentials.password;
        Class<?> activityClass = getChatOrOnlineClass();
        // The no-argument Handler binds to the Looper of the thread calling startEventEntry, which
        // must have one.
        Handler handler = new Handler();
        InvitationEx currentInvitation = this.invitation;
        // StartTask is posted before GgLoginTask; the login task follows the start task in the
        // engine's queue.
        controller.postTask(new StartTask(controller, controller.userId, handler, activityClass, currentInvitation,
                credentials.firstName, credentials.lastName, credentials.email, username, password, this.invitation.credentialsFlag));
        controller.postTask(new GgLoginTask(controller));
    }

    /**
     * Phones use ChatThreadTask as the conference screen, and other devices use OnlineActivity.
     */
    static Class<?> getChatOrOnlineClass() {
        return CallUiUtils.isPhone() ? ChatThreadTask.class : OnlineActivity.class;
    }

    /**
     * showing true also clears the task, so earlier screens leave the back stack; false stacks the
     * waiting room over them.
     */
    final void showWaitingRoom(boolean showing) {
        Logger2.eventEntry("UIController.showWaitingRoom - " + this.flowState);
        Intent myIntent = new Intent(getApplication(), AttWaitingRoomActivity.class);
        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (showing) {
            myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        getApplication().startActivity(myIntent);
    }

    /**
     * Falls back to the most recently tracked activity when none is attached; it returns null only
     * when none is tracked either.
     */
    private AppCompatActivity getCurrentActivity() {
        if (this.currentActivity == null && this.activities.size() > 0) {
            return this.activities.get(this.activities.size() - 1);
        }
        return this.currentActivity;
    }

    /**
     * Returns the first home screen in tracking order, or null when none is tracked.
     */
    public final AttHomeScreenActivity getHomeScreen() {

        for (Activity activity : this.activities) {
            if (activity instanceof AttHomeScreenActivity) {
                return (AttHomeScreenActivity) activity;
            }
        }

        return null;
    }

    /**
     * Passes message and true to TerminateTask, then resets and opens home in a cleared task.
     */
    public final void endConferenceWithMessage(String message) {
        ConnectController.InstanceHolder.instance.postTask(new TerminateTask(ConnectController.InstanceHolder.instance, message, true));
        openHomeScreenClearing();
    }

    /**
     * Ends the current flow and picks a landing screen. The registration condition is computed
     * first, from the SUGGEST state, the preference and the absence of a default account. With no
     * profile email the state is only reset and no screen starts. Otherwise the registration page
     * wins when showRegistrationPage is also true. Next comes a cleared home screen when
     * allowMultiPartySwitch is true or the app is in the foreground. A background app given false
     * only resets.
     */
    public final void leaveToHome(boolean showRegistrationPage, boolean allowMultiPartySwitch) {
        boolean shouldShowFtbnRegistrationPage = FtbnManager.getLastFtbnState() == FtState.SUGGEST
                && PrefsStore.getInstance().getBoolean("ShouldShowRegistrationPage", true)
                && AccountStore.getInstance().getDefaultAccount() == null;

        this.flowState = FlowState.NONE;

        Logger2.debug("changing current flow to " + this.flowState);

        MyProfile profile = new MyProfile();
        profile.load();

        if (TextUtils.isEmpty(profile.email)) {
            resetState();
            return;
        }

        Object[] objArray = new Object[3];
        objArray[0] = showRegistrationPage;
        objArray[1] = " shouldShowFtbnRegistrationPage = ";
        objArray[2] = shouldShowFtbnRegistrationPage;

        if (showRegistrationPage && shouldShowFtbnRegistrationPage) {
            resetState();
            showRegistrationPage(null, true);
        } else if(allowMultiPartySwitch || CallUiUtils.isAppInForeground())
        {
            openHomeScreenClearing();
        }
        else
        {
            resetState();
        }
    }

    /**
     * With no screen, the title and message are queued as CONFERENCE_ENDED, which attach turns
     * back into this dialog. With a screen, any dialog already under the TERMINATE_DIALOG tag is
     * removed, so at most one shows. OK and cancel go to the Retry listeners bound to this
     * controller.
     */
    private void showTerminateDialog(String title, String message) {
        if (this.currentActivity == null) {
            sendNotification(UIEvent.CONFERENCE_ENDED, message, title);
        } else {
            FragmentAlertDialog.FragmentAlertDialogBuilder builder = new FragmentAlertDialog.FragmentAlertDialogBuilder(this.currentActivity);
            builder.setMessage(message);
            builder.setTitle(title);
            builder.setPositiveButton(R.string.ok, new RetryClickListener(this));
            builder.cancelListener = new RetryCancelListener(this);
            // remove a terminate dialog that is still showing before showing the new one
            if (this.currentActivity == null) {
                Logger2.warn(" currentActivity is null");
            } else {
                FragmentManager fm = this.currentActivity.getSupportFragmentManager();
                Fragment existing = fm.findFragmentByTag("TERMINATE_DIALOG");
                if (existing != null) {
                    fm.beginTransaction().remove(existing).commit();
                }
            }
            builder.build().show(this.currentActivity.getSupportFragmentManager(), "TERMINATE_DIALOG");
        }
    }

    /**
     * Hands endMsg to the engine through requestAction, then resets and opens home in a cleared
     * task.
     */
    public final void endAndGoHome(String endMsg) {
        ConnectController.InstanceHolder.instance.requestAction(endMsg);
        openHomeScreenClearing();
    }

    /**
     * Makes activity and listener current, then drains the queue in arrival order.
     * CONFERENCE_ENDED shows the terminate dialog and discards all later messages. NO_NETWORK
     * shows its dialog and returns at once, leaving later messages queued and skipping the steps
     * after the loop. Poll and video messages get their dialogs before being delivered to the
     * listener.
     */
    public final void attach(AppCompatActivity activity, StateListener2 listener) {

        this.currentActivity = activity;
        this.uiCallback = listener;

        ConcurrentLinkedQueue<UIMessage> discarded = new ConcurrentLinkedQueue<>();

        while (!this.pendingNotifications.isEmpty()) {

            UIMessage message = this.pendingNotifications.poll();
            if (message.event == UIController.UIEvent.CONFERENCE_ENDED) {
                showTerminateDialog(message.title, message.message);
                this.pendingNotifications.clear();
                return;
            }

            if (message.event == UIController.UIEvent.NO_NETWORK) {
                this.pendingNotifications.remove(message);

                showNoNetworkDialog(message.message, message.title);
                return;
            }

            if (message.event == UIController.UIEvent.STOP_POLL) {
                dismissPollDialog();
            } else if (message.event == UIController.UIEvent.START_POLL_OK || message.event == UIController.UIEvent.START_POLL_YES_NO) {
                showPollDialog(message.event);
            } else if (message.event == UIController.UIEvent.VIDEO_CLOSED_BY_PRESENTER) {
                if (ConnectController.InstanceHolder.instance.participantManager.getActiveParticipant().isRecording()) {
                    showPresenterClosedVideoDialog();
                }
            }

            if (this.uiCallback != null) {
                dispatchUi(message);
            }

            // while the no-network screen is showing, GO_ONLINE stays queued
            if (this.currentActivity instanceof NoNetworkActivity && message.event == UIEvent.GO_ONLINE) {
                discarded.add(message);
            }
        }

        // Kept GO_ONLINE messages are re-added only after the loop; adding them inside the loop,
        // which runs until the queue is empty, would return them to it again.
        if (!discarded.isEmpty()) {
            this.pendingNotifications.addAll(discarded);
        }

        // A requested no-network screen waits while handsfree is on; setHandsfree(false) opens it
        // later.
        if (this.needsNoNetworkRetry) {
            this.needsNoNetworkRetry = false;

            if (this.handsfreeOn) {
                this.pendingNoNetwork = true;
            } else {
                openNoNetworkScreen();
            }
        }

        // A no-network screen that attaches while data is connected is finished at once.
        boolean connected = NetworkMonitor.getInstance().isDataConnected();
        if (this.currentActivity instanceof NoNetworkActivity && connected) {
            this.currentActivity.finish();
        }
    }

    /**
     * Clears only when the detaching activity is still the current one, so a screen that attached
     * in between keeps its listener.
     */
    public final void detachActivity(Activity activity) {
        if (activity == this.currentActivity) {
            this.currentActivity = null;
            this.uiCallback = null;
        }
    }

    /**
     * Needs a non-null currentActivity; OK goes to DismissClickListener3 bound to this controller.
     */
    private void showNoNetworkDialog(String message, String title) {
        FragmentAlertDialog.FragmentAlertDialogBuilder builder = new FragmentAlertDialog.FragmentAlertDialogBuilder(this.currentActivity);
        builder.setTitle(title).setMessage(message);
        builder.setPositiveButton(R.string.ok, new DismissClickListener3(this));
        builder.build().show(currentActivity.getSupportFragmentManager(), "NO_NETWORK_DIALOG");
    }

    /**
     * A listener that is an Activity gets the message through StateUpdateRunnable on its UI
     * thread. Any other listener is called directly on the current thread through
     * deliverToListener.
     */
    private void dispatchUi(UIMessage message) {
        if (this.uiCallback instanceof Activity) {
            ((Activity) this.uiCallback).runOnUiThread(new StateUpdateRunnable(this, message));
        } else {
            deliverToListener(message);
        }
    }

    /**
     * Only VIEW intents are renamed, to the action Done, which matches no branch in loadIntent; a
     * MAIN launcher is left alone.
     */
    public final void markLauncherDone() {
        if (null != this.launcherIntent && Intent.ACTION_VIEW.equals(this.launcherIntent.getAction())) {
            this.launcherIntent.setAction("Done");
        }
    }

    /**
     * Reads uiCallback once, so a detach between the null check and the call cannot leave a null
     * listener. Exceptions from the listener are logged and dropped, so the caller, such as the
     * attach drain loop, continues.
     */
    void deliverToListener(UIMessage message) {
        StateListener2 listener = this.uiCallback;

        if (listener != null) {
            try {
                listener.onStateChanged(message);
            } catch (Exception e) {
                Logger2.error(e, "Cannot handle UI notification = " + message);
            }
        }
    }

    // true when there is no invitation, or the invitation carries neither the name fields nor the credentials
    private boolean hasCompleteInvitation() {

        // Example: an invitation with username and password but no email gives false, so callers
        // skip the profile check.
        boolean result = true;
        if (invitation != null) {
            boolean missingName = TextUtils.isEmpty(invitation.firstName) || TextUtils.isEmpty(invitation.lastName) || TextUtils.isEmpty(invitation.email);
            boolean missingCredentials = TextUtils.isEmpty(invitation.username) || TextUtils.isEmpty(invitation.password);

            if (!missingName || !missingCredentials) {
                result = false;
            }
        }

        return result;
    }

    /**
     * Finishes every tracked activity, drops both no-network flags, forgets the current activity
     * and replaces the list and queue with empty ones, then closes handsfree. uiCallback is left
     * as it is, so a listener that is still set keeps receiving direct deliveries.
     */
    final void resetState() {

        for (Activity activity : this.activities) {

            if (activity.getClass().equals(null)) {
                continue;
            }

            activity.finish();
        }

        this.needsNoNetworkRetry = false;
        this.pendingNoNetwork = false;
        this.currentActivity = null;
        this.activities = new ArrayList<>();
        this.pendingNotifications = new ConcurrentLinkedQueue<>();

        setHandsfree(false);
    }

    /**
     * Starts engine audio, tracks the VoIP choice and finishes the choosing activity when one is
     * given.
     */
    public static void handleVoipChosen(Activity activity) {
        ConnectController.InstanceHolder.instance.startAudio();

        Analytics.Connect.track("Conference", "Audio Connection Usage", "User chose VoIP");

        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Sends the profile's country code, area and number to the engine in a SetSessionTask and
     * confirms with a toast; the values are passed as stored.
     */
    static void sendCallMe() {
        MyProfile profile = new MyProfile();
        profile.load();
        String countryCode = profile.countryCode;
        String areaCode = profile.area;
        String phoneNumber = profile.phoneNumber;

        ConnectController controller = ConnectController.InstanceHolder.instance;
        controller.postTask(new SetSessionTask(controller, countryCode, areaCode, phoneNumber));
        CallUiUtils.showToastResource(R.string.your_call_me_processed, Toast.LENGTH_LONG);
    }

    /**
     * The return value says whether call-me proceeded or is already running. A running probe shows
     * a still-in-progress dialog and returns true. No usable link shows the limited-network
     * dialog, with ContinueClickListener wrapping successListener, and returns false. Otherwise
     * call-me is sent, successListener runs if given, and the result is true.
     */
    public static boolean callMeOrWait(FragmentManager fm, Runnable successListener) {
        boolean started;

        boolean progress = CallMeManager.getInstance().isProbeRunning();
        boolean wifi = NetworkMonitor.getInstance().hasUsableLink();

        if (progress) {
            started = true;
            new FragmentAlertDialog.FragmentAlertDialogBuilder().setMessage(R.string.call_me_is_still_in_progress)
                    .setPositiveButton(R.string.ok, null).build()
                    .show(fm, "CALL_ME_IS_STILL_IN_PROGRESS");
        } else if (!wifi) {
            started = false;
            show2gDialog(fm, new ContinueClickListener(successListener));
        } else {
            started = true;
            sendCallMe();
            if (successListener != null) {
                successListener.run();
            }
            Analytics.Connect.track("Conference", "Audio Connection Usage", "User chose Call Me");
        }

        return started;
    }

    /**
     * Places the dial-in call under DialInManager.callLock. The manager must have left IDLE, or an
     * IllegalStateException is thrown. Any running probe is stopped and a new one scheduled to
     * raise DIAL_IN_FAILED, which handleMessage turns into the roster dialog. After the lock,
     * usage stats and dialInUsed are recorded, the given activity finishes and a top toast shows
     * the number.
     */
    static void dialIn(String phoneNumber, String userName, FragmentActivity activity) {
        DialInManager dialInManager = DialInManager.getInstance();
        synchronized (DialInManager.callLock) {
            if (dialInManager.state == DialInManager.DialInState.IDLE) {
                throw new IllegalStateException("call prepare() first");
            }
            if (dialInManager.isProbeRunning()) {
                Logger2.warn("already waiting for binding... Restarting");
            }
            dialInManager.stopProbe();
            dialInManager.probeFuture = dialInManager.scheduleProbe(EngineEvent.DIAL_IN_FAILED, 90);
            Intent callIntent = new Intent("android.intent.action.CALL");
            callIntent.setData(Uri.parse("tel:" + Uri.encode(userName)));
            callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            dialInManager.context.startActivity(callIntent);
        }

        AudioConnectionStats.getInstance().current.record(1);
        AudioConnectionStats.getInstance().current.record(3);
        AppRestartState.Instance.dialInUsed = true;

        if (activity != null) {
            activity.finish();
        }

        String msg = getApplication().getString(R.string.dialing) + phoneNumber;
        Toast toast = CallUiUtils.makeToast(msg, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
        toast.show();

        Analytics.Connect.track("Conference", "Audio Connection Usage", "User chose Dial-In");
    }

    /**
     * Returns true when the call was placed. Without a usable link, the limited-network dialog is
     * shown only if an activity is given, and false is returned.
     */
    public static boolean dialInOrWait(String phoneNumber, String userName, FragmentActivity activity) {

        boolean requested;
        boolean progress = DialInManager.getInstance().isProbeRunning();
        boolean wifi = NetworkMonitor.getInstance().hasUsableLink();

        ConnectController.InstanceHolder.instance.toggleCamera();

        if (!wifi) {
            requested = false;
            if (activity != null) {
                show2gDialog(activity.getSupportFragmentManager(), new ActionClickListener2(phoneNumber, userName, activity));
            }
        } else {
            requested = true;
            dialIn(phoneNumber, userName, activity);
        }

        return requested;
    }

    /**
     * Nothing happens while offline. A non-empty dial-in code opens the instructions screen for
     * result 1003, or first asks through the limited-network dialog. An empty code shows an error
     * dialog unless the activity is finishing. The analytics event is tracked in every case except
     * offline.
     */
    public static void showDialInInstructions(AppCompatActivity activity) {
        if (ConnectController.InstanceHolder.instance.stateMachine.currentState.isOffline()) {
            return;
        }

        DialInManager manager = DialInManager.getInstance();
        String url = manager.getDialInCode();

        if (!TextUtils.isEmpty(url)) {

            boolean wifi = NetworkMonitor.getInstance().hasUsableLink();

            if (!wifi) {
                show2gDialog(activity.getSupportFragmentManager(), new DialInInstructionsClickListener(activity, url));
            } else {
                Intent intent = new Intent(activity, DialInInstructionsActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("TITLE", activity.getString(R.string.dial_in_instructions));
                activity.startActivityForResult(intent, 1003);
            }
        } else {
            Logger2.error("conference event is off");

            if (!activity.isFinishing()) {
                FragmentAlertDialog.FragmentAlertDialogBuilder builder = new FragmentAlertDialog.FragmentAlertDialogBuilder(activity).setMessage(R.string.dial_in_instructions_failed_msg);
                builder.setPositiveButton(R.string.ok, new AudioNotConnectedClickListener());
                builder.cancelListener = new AudioNotConnectedCancelListener();
                builder.build().show(activity.getSupportFragmentManager(), "DII_FAILED_DIALOG");
            } else {
                Logger2.error("tried to display dialog on finished activity");
            }
        }

        Analytics.Connect.track("Conference", "Audio Connection Usage", "User chose Dial-In Instructions");
    }

    /**
     * OK runs onYesListener and cancel only closes; the dialog is built with the application
     * context and shown through fm.
     */
    private static void show2gDialog(FragmentManager fm, DialogInterface.OnClickListener onYesListener) {
        FragmentAlertDialog.FragmentAlertDialogBuilder builder = new FragmentAlertDialog.FragmentAlertDialogBuilder(getApplication()).setTitle(R.string._2g_dialog_title).setMessage(R.string.connecting_audio_in_2g);
        builder.setPositiveButton(R.string.ok, onYesListener);
        builder.setNegativeButton(R.string.cancel_str);
        builder.build().show(fm, "LIMITED_2G_NETWORK_DIALOG");
    }

    /**
     * Only the most recently tracked activity counts; an FtbnActivity lower in the list is not
     * found.
     */
    private FtbnActivity getFtbnActivity() {

        if (this.activities.size() > 0) {
            Activity activity = this.activities.get(this.activities.size() - 1);

            if (activity instanceof FtbnActivity) {
                return (FtbnActivity) activity;
            }
        }

        return null;
    }

    /**
     * Start time later read by TCS_DATA_CONNECTED for the entry duration; the tablet flag is
     * stored alongside it.
     */
    static void recordEventStart() {
        AppRestartState.Instance.eventEntryStartTime = System.currentTimeMillis();
        AppRestartState.Instance.tablet = CallUiUtils.isTablet();
    }

    /**
     * A participant with role 8 and a data connection is asked through a dialog. With no attached
     * activity, the last tracked one hosts it after the task is brought forward; with none
     * tracked, the conference is left at once with goHome true. Otherwise the conference is left
     * only when not offline, with hangupRequested passed as goHome.
     */
    public final void hangUpPhoneOrLeave(boolean hangupRequested) {

        if (conferenceManager.participantManager.getActiveParticipant().getRole() == 8 && NetworkMonitor.getInstance().isDataConnected()) {
            AppCompatActivity activity = getInstance().getCurrentActivity();

            if (activity == null) {
                if (getInstance().activities.isEmpty()) {
                    Logger2.conferenceError("no open activity, cannot show hang up phone dialog. Leave the conference without hanging up.");
                    getInstance().leaveConference(false, true);
                    return;
                }

                activity = getInstance().activities.get(getInstance().activities.size() - 1);
                getInstance().bringConferenceToFront();
            }

            FragmentAlertDialog.FragmentAlertDialogBuilder builder = new FragmentAlertDialog.FragmentAlertDialogBuilder(activity);
            builder.setMessage(R.string.hang_up_phone);
            builder.setTitle(R.string.exit_the_conference);
            builder.setPositiveButton(R.string.ok, new StartSessionClickListener(getInstance()));
            builder.setNegativeButton(R.string.cancel_str, new CancelSessionClickListener(getInstance()));
            builder.build().show(activity.getSupportFragmentManager(), "HANG_UP_PHONE_DAILOG");
            return;
        }

        if (!conferenceManager.stateMachine.currentState.isOffline()) {
            getInstance().leaveConference(false, hangupRequested);
        }
    }

    /**
     * Forwards the call state as the busy flag when an actionCallback is set.
     */
    public final void notifyCallStateChanged(boolean inCall) {
        if (actionCallback != null) {
            actionCallback.setBusy(inCall);
        }
    }

    /**
     * Values carried in UIMessage.event to the attached screen.
     */
    public enum UIEvent {
        STOP_POLL,
        START_POLL_OK,
        START_POLL_YES_NO,
        START_AUDIO_CONNECTION,
        CONFERENCE_ENDED,
        AUDIO_SETTINGS_CHANGE,
        RECONNECTION_STARTED,
        EVENT_DATA_CHANGED,
        LOGIN_TERMINATE,
        JOIN_FAILED,
        LOGIN_INSTALL,
        GO_ONLINE,
        FINISH,
        LOGIN_WAITING_ROOM,
        TCS_TIMEOUT,
        ENTER_SECURITY_CODE,
        SHOW_ADD_ACCOUNT,
        ACTIVATION_SUCCESS,
        ACTIVATION_FAILURE,
        ACTIVATION_SUCCESS_ON_THE_FLY,
        UPGRADE,
        NO_NETWORK,
        ACTIVATION_SUCCESS_PROFILE_CHANGED,
        TCS_FEATURES_RETRIEVED,
        VIDEO_CLOSED_BY_PRESENTER,
        PRESENTING_RIGHTS_TAKEN,
        PRESENTING_RIGHTS_GIVEN,
        PARTICIPANT_ME_CHANGED,
        INTRODUCTION_STARTED,
        INTRODUCTION_RESPONSE_RECEIVED,
        INTRODUCTION_FAILURE,
        FTBN_POLLING_STARTED,
        FTBN_POLLING_TIME_EXPIRED,
        FTBN_REGISTRATION_STARTED,
        FTBN_POLLING_SUCCEEDED_FREE_ACCOUNT_READY,
        FTBN_FAILURE,
        FTBN_ACCOUNT_UPGRADE_SUCCESSES,
        FTBN_ACCOUNT_UPGRADE_ERROR,
        CCS_GET_ACCOUNTS_RESPONSE,
        NONE, LOGIN_LEGAL_NOTICE,
        ACCOUNT_MANAGER_ACCOUNT_FORGOT_PASSWORD_SENT_TO_EMAIL,
        ACCOUNT_MANAGER_ACCOUNT_FORGOT_PASSWORD_FAILURE,
        ACCOUNT_MANAGER_ACCOUNT_FORGOT_PASSWORD_FAILURE_INVALID_EMAIL,
        NETWORK_DATA_AVAILABLE, NETWORK_DATA_NOT_AVAILABLE,
    }

    /**
     * Inner non-static class, so each message holds a reference to the controller. It is built by
     * sendNotification and by the dial-in-instruction case. Fields left unset keep Java defaults:
     * null, false or 0.
     */
    public final class UIMessage {
        public UIController.UIEvent event;
        public String title;
        public String message;
        public boolean securityCodeMandatory;
        public String accountUrl;
        public int errorCode;
        public Object notifData;

        /**
         * Used when a message is logged, including listener failures in deliverToListener.
         */
        @Override
        public final String toString() {
            return "UIMessage [what=" + event + ", title=" + this.title + ", msg=" + this.message + ", isSEcurityCodeMandatory=" + this.securityCodeMandatory + ", accUrl=" + this.accountUrl + ", errorCode=" + this.errorCode + ", notifData=" + this.notifData + " ]";
        }
    }

    /**
     * toString returns the label, which TCS_DATA_CONNECTED passes as the analytics label; NONE
     * yields an empty label.
     */
    public enum EventEntryOrigin {
        NONE(""), EVENT_ENTRY_START("From Start"), EVENT_ENTRY_LINK("From Link"), EVENT_ENTRY_JOIN("From Join");

        private String label;

        private EventEntryOrigin(String name) {
            this.label = name;
        }

        @Override
        public final String toString() {
            return this.label;
        }
    }

    /**
     * Flow the controller is in. startEventEntry chooses EVENT_ENTRY or VIDEO, activation sets
     * ACTIVATION, and data connection, going offline and leaving all return it to NONE.
     */
    public enum FlowState {
        NONE,
        ACTIVATION,
        EXTERNAL_API,
        EVENT_ENTRY,
        VIDEO,
        SWITCH_CONFERENCE
    }

    /**
     * The JVM initialises this class once, on first access from getInstance, so exactly one
     * UIController is built.
     */
    private final static class SingletonHolder {
        public static final UIController INSTANCE = new UIController();
    }
}
