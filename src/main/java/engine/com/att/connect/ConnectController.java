/*
 * Acts as the engine's single controller, reached through InstanceHolder, that sits between the UI
 * and the conference engine. UI calls wrap their work in Runnable tasks and put them on
 * apiTaskQueue, and a consumer thread reposts each task in order onto the engine thread's Looper,
 * so engine work runs one task at a time there. Each state reports its outcome as a
 * CONFERENCE_STATE_RESULT message to StateMessageHandler, which chooses the next state from the
 * reporting state's id and result type and hands it to the StateManager. Engine events reach
 * registered Handlers by category, as Messages whose what is the EngineEvent ordinal, and
 * participant, conversation and refresh callbacks from the managers are fanned out to the
 * controller's own listener lists. Call init before anything else: until it runs, stateHolder and
 * the managers are null and queued tasks are not drained.
 */
package engine.com.att.connect;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.att.connect.ConnectionController;
import com.att.connect.login.LoginInfo;
import com.att.connect.services.IMediaService;
import com.att.log.Logger2;
import com.mibevo.LmiDeviceManager.LmiDeviceManagerView;

import engine.com.att.connect.acc.data.StringPair;
import engine.com.att.connect.accounts.Account;
import engine.com.att.connect.accounts.AccountStore;
import engine.com.att.connect.accounts.AccountsListener;
import engine.com.att.connect.callcontrol.SpeedDialFactory;
import engine.com.att.connect.ftbn.FtbnManager;
import engine.com.att.connect.http.HttpRequest;
import engine.com.att.connect.model.PersonInfo;
import engine.com.att.connect.model.TerminateInformation;
import engine.com.att.connect.network.NetworkListener;
import engine.com.att.connect.network.NetworkMonitor;
import engine.com.att.connect.states.BaseState;
import engine.com.att.connect.states.ResultType;
import engine.com.att.connect.states.StateFtbnSignIn;
import engine.com.att.connect.states.StateFtbnUpgrade;
import engine.com.att.connect.states.StateGGLogin;
import engine.com.att.connect.states.StateId;
import engine.com.att.connect.states.StateInit;
import engine.com.att.connect.states.StateManager;
import engine.com.att.connect.states.StateNegotiation;
import engine.com.att.connect.states.StateNoNetwork;
import engine.com.att.connect.states.StateOffline;
import engine.com.att.connect.states.StateOnline;
import engine.com.att.connect.states.StateResult;
import engine.com.att.connect.states.StateTCSCapabilities;
import engine.com.att.connect.states.StateTCSConfiguration;
import engine.com.att.connect.states.StateTCSGetUserData;
import engine.com.att.connect.states.StateTCSGetUserList;
import engine.com.att.connect.states.StateTCSLogin;
import engine.com.att.connect.states.StateTCSSelect;
import engine.com.att.connect.states.StateTCSSilentReLogin;
import engine.com.att.connect.states.StateTerminating;
import engine.com.att.connect.states.StateUpgrade;
import engine.com.att.connect.states.StateWaitingRoom;
import engine.com.att.connect.tcs.ConferenceSession;
import engine.com.att.connect.tcs.StartVideoTransmissionRequest;
import engine.com.att.connect.tcs.StopVideoTransmissionRequest;
import engine.com.att.connect.tcs.MibevoLicenseRequest;
import engine.com.att.connect.EngineThread;
import engine.com.att.errors.Analytics;
import engine.com.att.errors.AppRestartState;
import engine.com.att.util.DeviceIdProvider;
import engine.com.att.util.PrefsStore;
import engine.com.att.util.SortedVector;
import engine.com.att.util.StringUtils;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.LinkedBlockingQueue;

public final class ConnectController
        implements AccountsListener, IdentifierProvider, ConversationListener,
        Refreshable, ParticipantListener, NetworkListener {

    /**
     * Audio types that startAudio compares with Participant.getAudioType; the speaker is switched
     * on for either of them.
     */
    private static final int PHONE_AUDIO = 2;
    private static final int VOIP_AUDIO = 3;
    /**
     * Value of session.state that isModeratorRole treats as the moderator role.
     */
    private static final int MODERATOR = 1;
    /**
     * connectionInfo.type for which a GG login success with result code 4 ends in termination
     * instead of server selection.
     */
    private static final int ENTERPRISE = 6;


    /**
     * Filled by postTask from any thread and drained by ApiTaskConsumer, so tasks run in the order
     * they were posted. The queue is created without a capacity, so put does not wait for space.
     */
    LinkedBlockingQueue<Runnable> apiTaskQueue = new LinkedBlockingQueue<Runnable>();
    /**
     * Started only in init. Tasks posted before init wait in the queue and run once the consumer
     * starts.
     */
    private ApiTaskConsumer apiTaskThread = new ApiTaskConsumer();

    /**
     * Handler lists, one per EventCategory, that notifyCategory sends to. They are Vectors, and
     * notifyHandlers locks a list while it sends, so an add or remove from another thread waits
     * until that delivery ends. The public lists are changed by callers directly.
     */
    public final List<android.os.Handler> generalHandlers = new Vector<android.os.Handler>();
    public final List<android.os.Handler> communicationHandlers = new Vector<android.os.Handler>();
    /**
     * Receives ACCOUNT_CAT events and is filled only through addHandler and removeHandler.
     */
    private final List<android.os.Handler> accountHandlers = new Vector<android.os.Handler>();

    public final List<android.os.Handler> mediaHandlers = new Vector<android.os.Handler>();
    /**
     * Filled through addParticipantListener and addConversationListener. The fan-out callbacks
     * below hold the matching list's lock while they call each listener in registration order.
     */
    private final List<ParticipantListener> participantListeners = new Vector<ParticipantListener>();
    private final List<ConversationListener> conversationListeners = new Vector<ConversationListener>();
    /**
     * Read by refresh without a lock and with no duplicate check on add.
     */
    private final List<Refreshable> broadcastListeners = new Vector<Refreshable>();


    /**
     * Bound to the engine thread's Looper when the single instance is built, so EngineThread must
     * already have a running thread with a Looper the first time InstanceHolder is touched.
     */
    private Handler stateMessageHandler = new StateMessageHandler(EngineThread.InstanceHolder.instance.thread.getLooper());
    /**
     * Given the state result handler. Its currentState is what StateMessageHandler checks each
     * result's stateId against, and the next state is set through setStateAsync.
     */
    public StateManager stateMachine = new StateManager(stateMessageHandler);
    /**
     * Reset to the default value when a GG login result sends the flow to server selection.
     */
    public int currentStateIndex = DEFAULT_STATE_NIMBLE; // -1 is default state nimble
    private static final int DEFAULT_STATE_NIMBLE = -1;
    public Class<? extends FragmentActivity> targetActivity;
    public Class<? extends FragmentActivity> defaultActivity;

    /**
     * Set in init to the same object as stateHolder.dispatcher. The getters read its info and
     * status, and return false, 0 or "" when either is null.
     */
    public SessionHolder userProfile;

    public Application application;
    public String userId;
    public ConferenceManager stateHolder;
    public ConnectionController mediaManager;
    public ParticipantManager participantManager;
    public ConversationManager conversationManager;
    public AccountStore accountManager;
    /**
     * The code from the most recent sendSecurityCode call, kept on the controller as well as
     * handed to the queued task.
     */
    public String lastSecurityCode;

    /**
     * Private so the only instance is the one InstanceHolder creates. The media manager is created
     * here, before init has run.
     */
    private ConnectController() {
        mediaManager = SpeedDialFactory.create();

    }

    public static LoginInfo getSessionInfo() {
        // Reads the shared conference session, so call this only after the TCS login: the media
        // login uses the same event, user id and credentials as the TCS login.
        ConferenceManager.ConferenceSession session = ConferenceManager.SingletonHolder.INSTANCE.session;
        // Supplies the sequence and conferenceId. The other fields come from the ConferenceManager
        // session: credentials built from session.state and serverInfo.uniqueVaccId.
        ConferenceSession tcsSession = ConferenceSession.SingletonHolder.INSTANCE;
        ConferenceManager.TcsUserCredentials credentials = new ConferenceManager.TcsUserCredentials(session.state);
        // LoginInfo takes its arguments by position: sequence, first name, last name, password,
        // conference id, username, unique id. Swapping two strings still compiles.
        return new LoginInfo(tcsSession.sequence, credentials.firstName, credentials.lastName,
                credentials.password, tcsSession.conferenceId, credentials.username, session.serverInfo.uniqueVaccId);
    }

    /**
     * terminates conference and returns to be offline.
     */
    final BaseState createTerminatingState(TerminateInformation terminateInformation) {
        // Ends with GG_LOGIN_TERMINATE in the general category and a false end-conference flag.
        // The GG login success codes 1 and 4 (enterprise) lead here.
        return new StateTerminating(stateMachine, EventCategory.GEN_CAT, EngineEvent.GG_LOGIN_TERMINATE,
                terminateInformation, false);
    }

    /**
     * Returns false only when wiring throws IllegalArgumentException; any other exception
     * propagates. The consumer thread starts first, so it keeps running even if a later step
     * fails. Each call starts another consumer thread and adds this instance to the account and
     * network listener lists again.
     */
    public static boolean init(Application application) {
        boolean ret = true;
        ConnectController instance = InstanceHolder.instance;
        Logger2.info(" ConnectController INIT");
        instance.application = application;
        try {
            // From here on, the posted tasks, including any queued before init, are reposted to
            // the engine thread in FIFO order.
            new Thread(instance.apiTaskThread).start();
            instance.stateHolder = ConferenceManager.SingletonHolder.INSTANCE;
            // Gives the conference manager this controller and makes the state machine the
            // receiver of its responses. Both must be set before any state sends a request.
            instance.stateHolder.setController(instance);
            instance.stateHolder.setResponseListener(instance.stateMachine);
            NetworkMonitor networkMonitor = NetworkMonitor.getInstance();

            // userProfile, participantManager, conversationManager and accountManager are all
            // assigned here. The getters that read them throw NullPointerException if called
            // before init.
            instance.userProfile = instance.stateHolder.dispatcher;
            instance.userProfile.listener = instance;
            instance.participantManager = ParticipantManager.getInstance();
            instance.participantManager.uiListener = instance;
            instance.conversationManager = ConversationManager.Holder.instance;
            instance.conversationManager.listener = instance;
            instance.accountManager = AccountStore.getInstance();
            AccountStore accountStore = instance.accountManager;
            // Creates the account store's listener list on first use so the add below cannot fail
            // on a null list.
            if (accountStore.listeners == null) {
                accountStore.listeners = new ArrayList<>();
            }
            accountStore.listeners.add(instance);
            networkMonitor.listeners.add(instance);
            ConferenceSession session = ConferenceSession.SingletonHolder.INSTANCE;
            ConferenceStateListener stateListener = new ConferenceStateListener(instance);
            // Adds the close listener only when the session's list does not already contain an
            // equal one.
            if (!session.closeListeners.contains(stateListener)) {
                session.closeListeners.add(stateListener);
            }
        } catch (IllegalArgumentException e) {
            Logger2.e(" init failed due to AttAccountManager, exception: ", e);
            ret = false;
        }
        return ret;
    }


    /**
     * Registers a handler for ACCOUNT_CAT events. A handler that is already present is logged and
     * not added twice, so it gets one Message per event.
     */
    public final void addHandler(android.os.Handler handler) {
        if (accountHandlers.contains(handler)) {
            Logger2.d(" not adding handler already added: " + handler);
        } else {
            accountHandlers.add(handler);
        }
    }

    /**
     * Removing a handler that was never added leaves the list unchanged.
     */
    public final void removeHandler(android.os.Handler handler) {
        synchronized (accountHandlers) {
            accountHandlers.remove(handler);
        }
    }

    /**
     * The check and the add happen under the list's lock, so two threads adding the same listener
     * cannot both insert it.
     */
    public final void addParticipantListener(ParticipantListener participantListener) {
        synchronized (participantListeners) {
            if (participantListeners.contains(participantListener)) {
                Logger2.d(" not adding participantChangeListener already added: %s", participantListener);
            } else {
                participantListeners.add(participantListener);
            }
        }
    }

    public final void removeParticipantListener(ParticipantListener participantListener) {
        synchronized (participantListeners) {
            participantListeners.remove(participantListener);
        }
    }


    public final void addConversationListener(ConversationListener conversationListener) {
        synchronized (conversationListeners) {
            if (conversationListeners.contains(conversationListener)) {
                Logger2.d(" not adding conversationChangeListener already added: %s", conversationListener);
            } else {
                conversationListeners.add(conversationListener);
            }
        }
    }

    public final void removeConversationListener(ConversationListener conversationListener) {
        synchronized (conversationListeners) {
            conversationListeners.remove(conversationListener);
        }
    }

    /**
     * No duplicate check: a listener added twice gets refresh twice, and one remove call drops
     * only its first occurrence.
     */
    public final void addBroadcastListener(Refreshable listener) {
        this.broadcastListeners.add(listener);
    }

    public final void removeBroadcastListener(Refreshable listener) {
        this.broadcastListeners.remove(listener);
    }

    /**
     * True when the current state reports itself cancelable. onDataStateChanged reads this to
     * decide whether a data loss moves the engine into StateNoNetwork.
     */
    public final boolean isEventEnabled() {
        return stateMachine.currentState.isCancelable();
    }


    public final StringPair getCurrentAccountData() {
        StringPair stringPair = null;
        ConferenceManager.ConferenceSession session = stateHolder.session;
        // meetingId is read before the connection check, so session.credentials must be non-null
        // even while disconnected.
        final String meetingId = session.credentials.meetingId;

        // For example, vaccUrl "host" and uniqueVaccId "42" look up the account "host/42".
        if (ConferenceManager.isConnected()) {
            // Accounts are keyed by their external URL, vaccUrl + "/" + uniqueVaccId. The
            // pair is returned only when connected, the account exists, and its meetingId equals
            // the session's. Otherwise the result is null.
            Account account = AccountStore.getInstance().findAccount(
                    session.serverInfo.vaccUrl + "/" + session.serverInfo.uniqueVaccId);
            if (account != null) {
                String accountMeetingId = account.meetingId;
                if (accountMeetingId != null && accountMeetingId.equals(meetingId)) {
                    stringPair = StringUtils.getMeetingInvite(account);
                }
            }
        }
        return stringPair;
    }

    public final void disconnect() {
        // Only switches TCS off in the conference manager. No state change or event is started
        // from here.
        stateHolder.setTcsEnabled(false);
    }

    /**
     * Hangs up this user's audio in the meeting (see StateOnline.isVideoEnabled).
     */
    public final void disconnectAudio() {
        // Queued, so the hang-up runs later on the engine thread, after the tasks posted before
        // it.
        postTask(new DisconnectTask(this));
    }

    @Override
    public final String getIdentifier() {

        return this.userId;
    }


    /**
     * Reads the status from stateHolder.dispatcher at call time, so the value follows the latest
     * status the dispatcher holds.
     */
    public final boolean isAudioMuted() {
        SessionHolder sessionHolder = stateHolder.dispatcher;
        // A missing status counts as 0, so the method returns false. Only state 1 yields true. The
        // same rule applies to isVideoMuted and isScreenSharing.
        return (sessionHolder.status != null ? sessionHolder.status.audioState : 0) == 1;
    }


    public final boolean isVideoMuted() {
        SessionHolder sessionHolder = stateHolder.dispatcher;
        return (sessionHolder.status != null ? sessionHolder.status.videoState : 0) == 1;
    }


    public final boolean isScreenSharing() {
        SessionHolder sessionHolder = stateHolder.dispatcher;
        return (sessionHolder.status != null ? sessionHolder.status.screenShareState : 0) == 1;
    }

    /**
     * Whether the meeting is being recorded, as last reported by the server (REC).
     */
    public final boolean isRecording() {
        // Only a count of exactly 1 counts as recording. For example, 0 or 2 both give false.
        return stateHolder.session.recording.count == 1;
    }

    /**
     * A meeting joined with a meeting key is private.
     */
    public final boolean isPrivateMeeting() {
        // TextUtils.isEmpty treats both null and "" as empty, so a meeting without a key is not
        // private.
        return !TextUtils.isEmpty(stateHolder.session.credentials.meetingKey);
    }

    /**
     * VoIP is offered only when the event data allows voice chat (VOC).
     */
    public final boolean isVoipAllowed() {
        // Any nonzero voc allows VoIP. startAudio and isInCall both depend on this check.
        return userProfile.info != null && userProfile.info.voc != 0;
    }

    /**
     * Numbers outside the US may be used unless the event data forbids it (OUTUS 0; -1 means not
     * sent).
     */
    public final boolean isInternationalDialingEnabled() {
        // Only an explicit 0 disables it, so a value of -1 reads as enabled.
        return userProfile.info != null && userProfile.info.outUsers != 0;
    }


    public final void requestAction(String action) {
        // The action string is handed to the queued task unchanged.
        postTask(new RemoveTask(this, action));
    }

    /**
     * Leaves the meeting through StateTerminating with the given reason; immediate is passed on
     * as its end-conference flag.
     */
    public final void sendStateNotice(boolean immediate, String reason) {
        // Queued like the other requests, so a terminate posted after other tasks runs after them.
        postTask(new TerminateTask(this, reason, immediate));
    }


    public final void sendSecurityCode(String code) {
        // The code is recorded before the task is queued, so it is set even if the task has not
        // run yet.
        this.lastSecurityCode = code;
        postTask(new SendTask(this, code));
    }


    public final void setMediaState(boolean enabled, boolean notify) {
        // isSelfMuted changes immediately on the calling thread, while the task that acts on it
        // runs later on the engine thread.
        participantManager.isSelfMuted = enabled;
        postTask(new MuteSelfTask(this, enabled, notify));
    }


    public final void setOption(boolean enabled, String option) {
        // Argument order differs between this method and the task: the option comes first in
        // OptionTask.
        postTask(new OptionTask(this, option, enabled));
    }


    public final void startLogin() {
        // Queued; the login flow itself runs on the engine thread through ExecuteTask.
        postTask(new ExecuteTask(this));
    }

    /**
     * Ends the meeting for everyone (host only): in StateOnline the task sends EndMeetingRequest.
     */
    public final void endConference() {
        postTask(new ExecuteTask(this));
    }


    public final boolean hasActiveConference() {
        // False when the dispatcher or its status is missing. Otherwise true only for a positive
        // conference count.
        return stateHolder.dispatcher != null && stateHolder.dispatcher.status != null
                && stateHolder.dispatcher.status.conferenceCount > 0;
    }


    public final String getConferenceName() {
        // Returns "" when no saved credentials exist. Otherwise first and last name joined by one
        // space, for example "Ann" and "Lee" give "Ann Lee".
        String conferenceName = "";
        final PersonInfo pair = stateHolder.session.savedCredentials;
        if (pair != null) {
            conferenceName = pair.firstName + " " + pair.lastName;
        }
        return conferenceName;
    }


    public final boolean isLoggingOut() {
        // Reads the session flag directly, so the result reflects the logging-out state at call
        // time.
        return stateHolder.session.loggingOut;
    }

    public final void answerPoll(int type, int response) {
        // The poll type and response are queued together and sent from the engine thread.
        postTask(new SetPairTask(this, type, response));
    }


    public final Participant findParticipant(int id) {
        return participantManager.getParticipant(id);
    }


    public final int getParticipantCount() {

        // Counts everyone currently in the manager's participant list, the own participant
        // included if it is listed.
        return participantManager.participants.size();
    }


    /**
     * Counts the speaking participants and remembers the last one found.
     */
    public final ParticipantManager.SpeakerInfo getSpeakerInfo() {
        ParticipantManager manager = participantManager;
        Participant speaker = null;
        // Works on a clone so that roster changes on other threads cannot shift indexes during the
        // loop.
        SortedVector participants = (SortedVector) manager.participants.clone();
        int size = participants.size();
        int speakerCount = 0;
        for (int i = 0; i < size; i++) {
            Participant participant = (Participant) participants.elementAt(i);
            if (participant.isSpeaking()) {
                speakerCount++;
                speaker = participant;
            }
        }
        // Zero speakers give SpeakerInfo(0). Two or more give only the count, for example
        // SpeakerInfo(3), and drop the participant found last. Exactly one gives SpeakerInfo with
        // that participant.
        return speakerCount == 0 ? new ParticipantManager.SpeakerInfo(0)
                : speakerCount > 1 ? new ParticipantManager.SpeakerInfo(speakerCount)
                : new ParticipantManager.SpeakerInfo(speaker);
    }


    public final boolean isSpeakerActive() {
        // Only speakerState 1 counts as active, and a missing status gives false.
        return userProfile.status != null && userProfile.status.speakerState == 1;
    }


    public final boolean hasPhoneService() {
        // PHONE_TYPE_NONE means the device has no voice radio, so for example a data-only tablet
        // reports no phone service.
        return ((TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE)).getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }

    public final boolean isCameraOn() {
        // Asks the media manager directly; no engine state is consulted.
        return mediaManager.isActive();
    }

    public final void toggleCamera() {
        // Calls pause on the media manager with no state check, so this method does not track
        // whether the camera was on.
        mediaManager.pause();
    }

    public final void requestMibevoCodec(MibevoLicenseRequest.MibevoCodec codec) {
        final int conferenceId = ConferenceSession.SingletonHolder.INSTANCE.conferenceId;
        // The license request is sent only when the codec is missing from the stored set. Nothing
        // here adds the codec to that set, so repeated calls keep sending until it is stored
        // elsewhere.
        Set<MibevoLicenseRequest.MibevoCodec> storedCodecs = PrefsStore.getInstance().getCodecs();
        boolean alreadyActive = storedCodecs.contains(codec);
        if (!alreadyActive) {
            final String deviceId = DeviceIdProvider.getDeviceId2(application);
            final ConferenceSession session = ConferenceSession.SingletonHolder.INSTANCE;
            EnumSet<MibevoLicenseRequest.MibevoCodec> codecs = EnumSet.of(codec);
            // The same device id is passed for both id arguments. The request goes out on the
            // primary connection at once, on the calling thread, not through the task queue.
            MibevoLicenseRequest request = new MibevoLicenseRequest(conferenceId, deviceId, deviceId, codecs);
            session.primaryConnection.send(request, session.listener);
        }
    }


    public final boolean hasConversation() {
        // A missing status counts as no conversations.
        return userProfile.status != null && userProfile.status.conversationCount > 0;
    }


    /**
     * Whether the event data allows audio in the meeting: Call Me, dial-in or VoIP (CALLME, DIN,
     * VOC). The audio connection screen opens only then (else "Audio is not allowed").
     */
    public final boolean isInCall() {
        // Any one of Call Me, dial-in or VoIP is enough. Without event data the result is false.
        return userProfile.info != null && (userProfile.info.callMe != 0
                || userProfile.info.hasDialIn() || isVoipAllowed());
    }

    public final boolean isMicMuted() {
        // micMuted is read from the status object, and a missing status gives false.
        return userProfile.status != null && userProfile.status.micMuted;
    }

    /**
     * Whether the meeting is locked, as the event data says (LOCKED); the lock item reads it.
     */
    public final boolean isRinging() {
        // Only the value 1 counts as locked.
        return userProfile.info != null && userProfile.info.locked == 1;
    }


    /**
     * The meeting's name (event data DNAME), shown on the meeting info and the notification.
     */
    public final String getStatusText() {
        // Returns "" while no event data has arrived.
        return userProfile.info != null ? userProfile.info.displayName : "";
    }

    /**
     * Whether the event data allows snapshots of the shared content (SNAPSHOT); the snapshot
     * buttons and menu item read it.
     */
    public final boolean isHold() {
        return userProfile.info != null && userProfile.info.snapshot;
    }


    /**
     * Whether the event data lets the participant list show (SHOWPL); 0 without event data.
     */
    public final int getCallState() {
        return userProfile.info != null ? userProfile.info.showParticipantList : 0;
    }


    public final Conversation getConversation(int id) {
        return conversationManager.findConversation(id);
    }


    /**
     * Marks the conversation's unread notes (state 2) as read (state 3).
     */
    public final void clearNotes(int conversationId) {
        ConversationManager manager = conversationManager;
        // An unknown id does nothing. Notes in any state other than 2 keep their state.
        Conversation conversation = manager.findConversation(conversationId);
        if (conversation != null) {
            int size = conversation.notes.size();
            for (int i = 0; i < size; i++) {
                Note note = conversation.notes.elementAt(i);
                if (note.visibility == 2) {
                    note.visibility = 3;
                }
            }
            // Called once after the loop, even when no note changed, so listeners see the whole
            // conversation after all notes are marked.
            manager.dispatchConversation(conversation);
        }
    }


    /**
     * Changes the shared selection directly on the calling thread, without a task or a
     * notification. resetPresenterMode puts back position 0 and lastPosition -1.
     */
    public final void setPresenterMode(int presenterId) {
        ConversationManager.Cursor2 presenter = conversationManager.selection;
        presenter.position = 2;
        presenter.lastPosition = presenterId;
    }


    public final void resetPresenterMode() {
        ConversationManager.Cursor2 presenter = conversationManager.selection;
        presenter.position = 0;
        presenter.lastPosition = -1;
    }

    public final void sendLoginCommand(String selectedDN) {
        // The selected DN travels with the task and is used when it runs on the engine thread.
        postTask(new GetAccountInfoTask(this, selectedDN));
    }

    public final boolean isModeratorRole() {
        // Compares with the MODERATOR value; any other state means not moderator.
        return stateHolder.session.state == MODERATOR;
    }

    public final void setAsDefaultAccount(Account account) throws AccountStore.AccountStoreException {
        // Store errors propagate to the caller as AccountStoreException.
        accountManager.setAsDefault(account);
    }

    /**
     * Stores the edited account; returns it when exactly one stored account was updated, null
     * otherwise.
     */
    public final Account updateAccount(Account account) throws AccountStore.AccountStoreException {
        return accountManager.updateAccount(account) ? account : null;
    }

    public final boolean isDefaultAccount(Account theirs) {
        // Matches the default by externalUrl, so two accounts with the same URL both count as
        // default.
        return accountManager.isDefaultAccount(theirs.externalUrl);
    }

    public final Account getOtherAccount(Account mine) {
        // Returns the first stored account whose email differs from mine's, or null when there are
        // no accounts or all share that email. Every stored account needs a non-null email or
        // equals throws.
        Iterator<Account> iterator = accountManager.getAllAccounts().iterator();
        while (iterator.hasNext()) {
            Account theirs = iterator.next();
            if (!theirs.email.equals(mine.email)) {
                return theirs;
            }
        }
        return null;
    }

    public final Account findAccount(String url) {
        // The url is the account key, built as vaccUrl + "/" + uniqueVaccId in
        // getCurrentAccountData.
        return accountManager.findAccount(url);
    }

    /**
     * Asks the account server to send the activation mail again to this e-mail address; the
     * result comes as an ACCOUNT_MANAGER_ACCOUNT_FORGOT_PASSWORD_* event.
     */
    public final void sendActivationMail(String email) {
        postTask(new SetStringTask(this, email));
    }

    public final void sendTwoStrings(String username, String password) {
        // Both strings are queued together and handled by the task on the engine thread.
        postTask(new BooleanQueryTask(this, username, password));
    }

    public final void startIntroduction(String requestedBy) {
        // requestedBy only labels why the introduction runs, for example "After Meeting
        // termination" from the terminating state.
        postTask(new CheckAccountsTask(this, requestedBy));
    }

    public final void startIntroFlow() {
        // Queued, so the check runs later on the engine thread.
        postTask(new IsRegisteredTask(this));
    }

    /**
     * A free-trial sign-up is under way: StateFtbnSignIn is entered again and resumes its polling.
     */
    public final void onAccountTokenPresent() {
        startIntroFlow();
    }

    public final void startFtbnFlow() {
        // Queued like the other flow starts.
        postTask(new IsEnabledTask(this));
    }

    /**
     * Each handler gets a fresh Message, since one Message cannot be sent twice, but all share the
     * same bundle object. what carries the event ordinal, which StateMessageHandler and receivers
     * turn back with EngineEvent.fromOrdinal, so sender and receiver must use the same EngineEvent
     * order. sendMessage only queues the message on each handler's Looper, so handling happens
     * later.
     */
    private static void notifyHandlers(final List<android.os.Handler> handlers, final EngineEvent n, Object bundle) {

        synchronized (handlers) {
            for (android.os.Handler handler : handlers) {
                Message message = handler.obtainMessage();
                message.what = n.ordinal();
                message.obj = bundle;
                handler.sendMessage(message);
            }
        }
    }

    /**
     * The category picks the handler list. A category without a list is only logged, so its event
     * is dropped.
     */
    public final void notifyCategory(EventCategory eventCategory, EngineEvent event, Object bundle) {
        switch (eventCategory) {
            case GEN_CAT:
                notifyHandlers(generalHandlers, event, bundle);
                break;
            case ACCOUNT_CAT:
                notifyHandlers(accountHandlers, event, bundle);
                break;
            case COMMUNICATION_CAT:
                notifyHandlers(communicationHandlers, event, bundle);
                break;
            case MEDIA_CAT:
                notifyHandlers(mediaHandlers, event, bundle);
                break;
            default:
                Logger2.d("unattended category: " + eventCategory);
                break;
        }
    }

    @Override
    public final void onRosterReady() {
        // Runs on whatever thread the participant manager calls from, and holds the list lock
        // during the whole delivery.
        synchronized (participantListeners) {
            for (int i = 0; i < participantListeners.size(); i++) {
                participantListeners.get(i).onRosterReady();
            }
        }
    }

    @Override
    public final void onRosterClear() {
        synchronized (participantListeners) {
            for (int i = 0; i < participantListeners.size(); i++) {
                participantListeners.get(i).onRosterClear();
            }
        }
    }

    @Override
    public final void onParticipantJoined(Participant participant) {
        synchronized (participantListeners) {
            for (int i = 0; i < participantListeners.size(); i++) {
                participantListeners.get(i).onParticipantJoined(participant);
            }
        }
    }

    @Override
    public final void onParticipantLeft(Participant participant) {
        synchronized (participantListeners) {
            // Uses the Vector's iterator, so a listener must not add or remove participant
            // listeners from inside this callback; that would end the loop with
            // ConcurrentModificationException.
            for (ParticipantListener i : participantListeners) {
                i.onParticipantLeft(participant);
            }
        }
        // Only the own participant comes here (ParticipantManager.setActiveSpeaker): the UI hears
        // what changed (mute, presenting rights) from its change flags.
        notifyCategory(EventCategory.GEN_CAT, EngineEvent.PARTICIPANT_ME_CHANGED, participant.getChangeFlags());
    }

    @Override
    public final void onParticipantChanged(Participant participant) {
        synchronized (participantListeners) {
            for (int i = 0; i < participantListeners.size(); i++) {
                participantListeners.get(i).onParticipantChanged(participant);
            }
        }
    }

    @Override
    public final void onParticipantUpdated(Participant participant) {
        synchronized (participantListeners) {
            for (int i = 0; i < participantListeners.size(); i++) {
                participantListeners.get(i).onParticipantUpdated(participant);
            }
        }
    }

    @Override
    public final void onNote(Note note) {
        // Each conversation callback is delivered under the conversation list lock, one listener
        // after another.
        synchronized (conversationListeners) {
            for (int i = 0; i < conversationListeners.size(); i++) {
                conversationListeners.get(i).onNote(note);
            }
        }
    }

    @Override
    public final void onChanged() {
        synchronized (conversationListeners) {
            for (int i = 0; i < conversationListeners.size(); i++) {
                conversationListeners.get(i).onChanged();
            }
        }
    }


    @Override
    public final void onConversationRemoved(Conversation conversation) {
        synchronized (conversationListeners) {
            for (int i = 0; i < conversationListeners.size(); i++) {
                conversationListeners.get(i).onConversationRemoved(conversation);
            }
        }
    }

    @Override
    public final void onConversationUpdated(Conversation conversation) {
        synchronized (conversationListeners) {
            for (int i = 0; i < conversationListeners.size(); i++) {
                conversationListeners.get(i).onConversationUpdated(conversation);
            }
        }
    }

    @Override
    public final void refresh() {
        // The index loop reads size on every pass, so a listener added during refresh is also
        // called in the same pass.
        for (int i = 0; i < broadcastListeners.size(); i++) {
            broadcastListeners.get(i).refresh();
        }
    }


    /**
     * Any thread may call this. The task runs later on the engine thread, after every task posted
     * before it. If the calling thread is interrupted while putting, the task is logged and
     * dropped.
     */
    public final void postTask(Runnable runnable) {
        try {
            apiTaskQueue.put(runnable);
        } catch (InterruptedException e) {
            Logger2.e(e);
        }
    }

    public final boolean isConnected() {
        // Connected means the computed type is PHONE or VOIP.
        return computeConnectionType() != ConnectionType.DISCONNECTED;
    }

    /**
     * getActiveParticipant must return an object, with isNull marking that no one is active. Role
     * 2 maps to VOIP and role 8 to PHONE; for example role 8 gives PHONE and isConnected returns
     * true. Any other role, or no active participant, gives DISCONNECTED.
     */
    public final ConnectionType computeConnectionType() {
        ConnectionType type = ConnectionType.DISCONNECTED;
        Participant activeParticipant = participantManager.getActiveParticipant();
        if (!activeParticipant.isNull()) {
            switch (activeParticipant.getRole()) {
                case 2:
                    type = ConnectionType.VOIP;
                    break;
                case 8:
                    type = ConnectionType.PHONE;
                    break;
                default:
                    type = ConnectionType.DISCONNECTED;
                    break;
            }
        }
        return type;
    }

    @Override
    public final void onDataStateChanged(boolean isDataEnable) {
        Logger2.info("enabled=%s", isDataEnable);
        EngineEvent networkFeatureChanged = EngineEvent.NETWORK_FEATURE_CHANGED;
        // The default code -1 is what goes out when data is lost while the current state is
        // cancelable.
        ConferenceManager.ConferenceManagerError conferenceManagerError = new ConferenceManager.ConferenceManagerError(-1, "no error", -1);

        if (isDataEnable) {
            // restore the previous state, directly when already on the engine thread
            StateManager stateManager = this.stateMachine;
            // The check compares with the thread that owns the engine Looper, so
            // restorePreviousState always runs on that thread, either now or when the posted
            // message is handled.
            if (Thread.currentThread().equals(EngineThread.InstanceHolder.instance.thread.getLooper().getThread())) {
                stateManager.restorePreviousState();
            } else {
                Message message = stateManager.handler.obtainMessage(
                        EngineEvent.CONFERENCE_CHANGE_PREVIOUS_STATE.ordinal(), null);
                stateManager.handler.sendMessage(message);
            }
            conferenceManagerError = new ConferenceManager.ConferenceManagerError(1, "network is available", -1);
        } else {
            Logger2.info("isEventOff()=%s", isEventEnabled());
            // A cancelable state stays as it is. Otherwise the state machine switches to
            // StateNoNetwork, asynchronously, and the code becomes 0.
            if (!isEventEnabled()) {
                StateNoNetwork stateNoNetwork = new StateNoNetwork(stateMachine);
                stateMachine.setStateAsync(stateNoNetwork);
                conferenceManagerError = new ConferenceManager.ConferenceManagerError(0, "network NOT available", -1);
            }
        }
        // Sent on every call, with code 1 when data is back, 0 when the no-network state was
        // entered, or -1 otherwise.
        notifyCategory(EventCategory.COMMUNICATION_CAT, networkFeatureChanged, conferenceManagerError);
    }


    /**
     * Static and run on the calling thread: sends the request on the primary connection at once,
     * then sets the audio codec flag on AppRestartState.
     */
    public static void enableAudio() {
        final ConferenceSession session = ConferenceSession.SingletonHolder.INSTANCE;
        StartVideoTransmissionRequest request = new StartVideoTransmissionRequest(session.conferenceId);
        session.primaryConnection.send(request, session.listener);
        AppRestartState.Instance.audioCodecsRequired = true;
    }

    public final void endCall() {
        // Stops the own participant's transmission first, then clears the pending re-login in the
        // conference manager.
        stopVideoOf(participantManager.getActiveParticipant().getId());
        stateHolder.setReloginPending(false);
    }


    public final void stopVideoOf(int participantId) {
        ConferenceSession session = ConferenceSession.SingletonHolder.INSTANCE;
        StopVideoTransmissionRequest request = new StopVideoTransmissionRequest(session.conferenceId, participantId);
        // The request is sent for any id. The analytics event is logged only when the id is not
        // the own participant's.
        session.primaryConnection.send(request, session.listener);
        if (participantId != participantManager.getActiveParticipant().getId()) {
            // stopping video of another participant
            Analytics.Connect.logEvent("UI", "Button Press", "Stop Video of other Participant");
        }
    }


    public final boolean isVideoReady() {
        // Passes the current conference id to the media manager, so the answer applies to that
        // conference only.
        return mediaManager.hasFeature(ConferenceSession.SingletonHolder.INSTANCE.conferenceId);
    }


    public final boolean isVideoShared() {
        return mediaManager.isReady();
    }

    /**
     * Sets the extra view to use for device selection.
     *
     * @param view The alternate view
     */
    public final void setDeviceView(LmiDeviceManagerView view) {
        // Handed straight to the media manager.
        mediaManager.setDeviceView(view);
    }

    public final void setVideoLayout(IMediaService.VideoLayout layout) {
        mediaManager.setVideoLayout(layout);
    }

    public final IMediaService.VideoLayout getVideoLayout() {
        return mediaManager.getVideoLayout();
    }

    @Override
    public final void onAccountsChanged() {
        Logger2.info("Default account was changed.");

        // A null default account, or one that is not FTBN, leaves the flow untouched.
        Account defaultAccount = accountManager.getDefaultAccount();

        // if user switch to FTBN account we must initiate the full flow and go to intro state
        // for check if it valid account or not
        if (null != defaultAccount && defaultAccount.isFtbn()) {
            Logger2.info("Default account is FTBN account go to intro state to update its status");
            startIntroduction("Default account was changed.");
        }
    }

    public final void onLogin(boolean isNewLogin) {
        // Needs the TCS login to be done, because getSessionInfo reads the conference session and
        // its credentials.
        SpeedDialFactory.create().attach(application, getSessionInfo());

        // StopTask and ResumeTask are queued one after the other, so the queue's FIFO order runs
        // the stop before the resume.
        postTask(new StopTask(ConnectController.this));
        postTask(new ResumeTask(ConnectController.this));
        if (isNewLogin) {
            startAudio();
        }
        // Sent at once on the calling thread, so it can go out before the two queued tasks run.
        ConferenceSession.SingletonHolder.INSTANCE.sendAckRequest();
    }

    public final void startAudio() {
        // VoIP starts only where the meeting offers it (VOC).
        if (isVoipAllowed()) {
            final boolean speakerActive = isVoipAllowed();
            if (speakerActive) {
                // The disconnect request with 2 is sent before the speaker and media reset.
                ConferenceSession.SingletonHolder.INSTANCE.sendDisconnectRequest(2);
                Participant activeParticipant = participantManager.getActiveParticipant();
                // The speaker goes on only when the own audio type is phone or VoIP audio; for
                // example type 2 or 3 gives true, any other gives false.
                boolean newState = activeParticipant.getAudioType() == PHONE_AUDIO
                        || activeParticipant.getAudioType() == VOIP_AUDIO;
                mediaManager.setSpeakerOn(newState);
                mediaManager.reset();
                // Asks for the audio codec license, which requestMibevoCodec skips when the codec
                // is already stored, and then sets the audio flag on AppRestartState.
                requestMibevoCodec(MibevoLicenseRequest.MibevoCodec.MIBEVO_AUDIO);
                AppRestartState.Instance.audioRequired = true;
            }
        }
    }


    /**
     * The values computeConnectionType returns.
     */
    public enum ConnectionType {DISCONNECTED, PHONE, VOIP;}

    public enum EventResult {
        EVENT_NONE,
        EVENT_SAME,
        EVENT_DIFFERENT
    }


    public interface ConnectCallback {

        void onReady();

        void onAccountData(StringPair accountData);
    }

    /**
     * Holder idiom: the instance is built on first access to this class, and the JVM's class
     * initialization makes that single creation thread-safe.
     */
    public static final class InstanceHolder {

        public static final ConnectController instance = new ConnectController();
    }

    /**
     * Runs on the engine thread, because its Looper comes from EngineThread. Only
     * CONFERENCE_STATE_RESULT messages are acted on; any other what passes through without effect.
     */
    private static final class StateMessageHandler extends Handler {

        public StateMessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(Message message) {
            EngineEvent evt = EngineEvent.fromOrdinal(message.what);

            if (evt == EngineEvent.CONFERENCE_STATE_RESULT) {
                StateResult stateResult = (StateResult) message.obj;
                ConnectController controller = InstanceHolder.instance;

                // newState stays null when a result should not change state. Only a non-null value
                // reaches setStateAsync at the end.
                BaseState newState = null;
                HttpRequest request = stateResult.request;
                Object data = stateResult.data;
                StateId stateId = stateResult.stateId;
                ResultType resultStateEnum = stateResult.result;

                // ignore result of states other than current state
                if (controller.stateMachine.currentState.stateId != stateId) {
                    // A result from a state that has already been left would otherwise start a
                    // second transition from stale data.
                    Logger2.d("ignoring state result - invalid stateID: " +
                            "current stateID=" + controller.stateMachine.currentState.stateId +
                            " result stateID=" + stateId);
                    return;
                }
                int responseCode;
                // A normal join goes GG login, then TCS select, login, capabilities, get user
                // data, configuration, get user list, and online. Silent re-login rejoins this
                // chain at capabilities.
                switch (stateId) {
                    case StateInit:
                        // Only notifications move this state, keyed by result code. For example,
                        // 33 goes offline with NOT_FTBN_FLOW, 34 goes offline and queues the
                        // introduction, 31 goes offline with PROFILE_DATA_MISSING, 36 notifies and
                        // moves to StateUpgrade, and 3 moves to StateFtbnSignIn. Codes 32 and 35
                        // only notify, and any other result leaves the state as it is.
                        if (resultStateEnum == ResultType.NOTIFICATION && stateResult.resultCode == 33) {
                            newState = new StateOffline(controller.stateMachine);
                            controller.notifyCategory(EventCategory.GEN_CAT, EngineEvent.NOT_FTBN_FLOW, "");
                        } else if (resultStateEnum == ResultType.NOTIFICATION && stateResult.resultCode == 34) {
                            newState = new StateOffline(controller.stateMachine);
                            controller.startIntroduction("Introduction");
                        } else if (resultStateEnum == ResultType.NOTIFICATION && stateResult.resultCode == 31) {
                            newState = new StateOffline(controller.stateMachine);
                            controller.notifyCategory(EventCategory.GEN_CAT, EngineEvent.PROFILE_DATA_MISSING, "");
                        } else if (resultStateEnum == ResultType.NOTIFICATION && stateResult.resultCode == 32) {
                            controller.notifyCategory(EventCategory.GEN_CAT, EngineEvent.PROFILE_ALREADY_EXIST, "");
                        } else if (resultStateEnum == ResultType.NOTIFICATION && stateResult.resultCode == 35) {
                            controller.notifyCategory(EventCategory.GEN_CAT, EngineEvent.FTBN_ACCOUNT_ALREADY_EXIST, "");
                        } else if (resultStateEnum == ResultType.NOTIFICATION && stateResult.resultCode == 36) {
                            controller.notifyCategory(EventCategory.GEN_CAT, EngineEvent.FTBN_ACCOUNT_ALREADY_EXIST, "");
                            newState = new StateUpgrade(controller.stateMachine);
                        } else if (resultStateEnum == ResultType.NOTIFICATION && stateResult.resultCode == 3) {
                            newState = new StateFtbnSignIn(controller.stateMachine);
                        }
                        break;
                    case StateNegotiation:

                        // Notifications are forwarded with their own category and event. TERMINATE
                        // goes to terminating with no category or event, and other result types
                        // leave the state unchanged.
                        if (resultStateEnum == ResultType.NOTIFICATION) {
                            controller.notifyCategory(stateResult.category, stateResult.notification, data);
                        } else if (resultStateEnum == ResultType.TERMINATE) {
                            newState = new StateTerminating(controller.stateMachine, null, null, data, false);
                        }
                        break;
                    case StateFtbnSignIn:
                        if (resultStateEnum == ResultType.NOTIFICATION) {
                            // Three notifications choose a new state, and every notification is
                            // forwarded afterwards, whether or not it chose one.
                            if (stateResult.notification.equals(EngineEvent.INIT_FTBN_FLOW)) {
                                // set current state to init so all app events set to initFlow
                                newState = new StateInit(controller.stateMachine, (byte) 0);
                            } else if (stateResult.notification.equals(EngineEvent.FTBN_POLLING_SUCCEEDED_FREE_ACCOUNT_READY)) {
                                // set current state to offline
                                newState = new StateOffline(controller.stateMachine);
                            } else if (stateResult.notification.equals(EngineEvent.FTBN_ACCOUNT_WAS_UPGRADED_TO_PREMIUM)) {
                                // set current state to offline
                                newState = new StateOffline(controller.stateMachine);

                            }
                            controller.notifyCategory(stateResult.category, stateResult.notification, data);


                        } else if (resultStateEnum == ResultType.SUCCESS) {
                            // A success does not change state; it only tells the UI that the first
                            // FTBN response came back.
                            controller.notifyCategory(EventCategory.GEN_CAT, EngineEvent.FIRST_FTBN_RESPONSE_RECEIVED, "");
                        } else if (resultStateEnum == ResultType.FAILURE) {
                            Logger2.warn("Ftbn create free trial account/polling request failed with response code: " + stateResult.resultCode);
                            newState = new StateOffline(controller.stateMachine);
                            // The failure carries the HTTP result code as its bundle, while the
                            // exception branch below sends -1 instead.
                            controller.notifyCategory(EventCategory.GEN_CAT, EngineEvent.FTBN_FAILURE, stateResult.resultCode);
                        } else if (resultStateEnum == ResultType.EXCEPTION) {
                            Logger2.warn("Ftbn create free trial account/polling request failed with exception: " + stateResult.throwable);
                            newState = new StateOffline(controller.stateMachine);
                            controller.notifyCategory(EventCategory.GEN_CAT, EngineEvent.FTBN_FAILURE, -1);
                        }
                        break;
                    case StateUpgrade:
                        if (resultStateEnum == ResultType.NOTIFICATION
                                && stateResult.resultCode == 1) {
                            controller.startIntroduction("Introduction After accounts upgrade");
                            newState = new StateTerminating(controller.stateMachine, null, null, data, false);
                        } else if (resultStateEnum == ResultType.SUCCESS) {
                            controller.notifyCategory(EventCategory.GEN_CAT, EngineEvent.GG_LOGIN_INSTALL, "");
                            newState = new StateTerminating(controller.stateMachine, null, null, "Force upgrade", false);
                        }
                        break;
                    case StateFtbnUpgrade:
                        if (resultStateEnum == ResultType.SUCCESS) {
                            // Only success and failure notify. Every result type, silent re-login
                            // included, ends in the offline state below.
                            controller.notifyCategory(EventCategory.GEN_CAT, EngineEvent.FTBN_ACCOUNT_UPGRADE_SUCCESSES, data);
                        } else if (resultStateEnum == ResultType.FAILURE) {
                            controller.notifyCategory(EventCategory.GEN_CAT, EngineEvent.FTBN_ACCOUNT_UPGRADE_ERROR, stateResult.resultCode);
                        }

                        // change the state to offline in any case
                        newState = new StateOffline(controller.stateMachine);
                        break;

                    case StateActivation:
                        if (resultStateEnum == ResultType.SUCCESS || resultStateEnum == ResultType.NOTIFICATION) {
                            // The accounts response is forwarded with its own category and keeps
                            // the current state. Any other success or notification goes to the
                            // account handlers and moves to offline.
                            if (stateResult.notification == EngineEvent.CCS_GET_ACCOUNTS_RESPONSE_RECEIVED)
                                controller.notifyCategory(stateResult.category, stateResult.notification, data);
                            else {
                                controller.notifyCategory(EventCategory.ACCOUNT_CAT, stateResult.notification, data);
                                newState = new StateOffline(controller.stateMachine);
                            }
                        } else if (resultStateEnum == ResultType.TERMINATE) {
                            newState = new StateOffline(controller.stateMachine);
                        } else if (resultStateEnum == ResultType.FAILURE || resultStateEnum == ResultType.EXCEPTION) {
                            // The failure's notification goes to the account handlers before the
                            // move to offline.
                            controller.notifyCategory(EventCategory.ACCOUNT_CAT, stateResult.notification, data);
                            Logger2.d("Activation failed, moving to offline state");
                            newState = new StateOffline(controller.stateMachine);
                        }
                        break;

                    case StateOffline:
                        if (resultStateEnum == ResultType.SUCCESS) {
                            // The result code chooses the next step: 1 queues the introduction and
                            // stays offline, 2 starts StateInit, 3 starts FTBN sign-in, and 4
                            // starts the FTBN upgrade. Any other code stays offline.
                            if (stateResult.resultCode == 1) {
                                controller.startIntroduction("Introduction");
                            } else if (stateResult.resultCode == 2) {
                                newState = new StateInit(controller.stateMachine, (byte) 0);
                            } else if (stateResult.resultCode == 3) {
                                newState = new StateFtbnSignIn(controller.stateMachine);
                            } else if (stateResult.resultCode == 4) {
                                newState = new StateFtbnUpgrade(controller.stateMachine);
                            }
                        } else if (resultStateEnum == ResultType.NOTIFICATION) {
                            controller.notifyCategory(stateResult.category, stateResult.notification, data);
                        }

                        break;
                    case StateSwitchConference:
                        if (resultStateEnum == ResultType.TERMINATE) {
                            newState = new StateTerminating(controller.stateMachine, null, null, data, false);
                        } else if (resultStateEnum == ResultType.NOTIFICATION
                                || resultStateEnum == ResultType.SUCCESS
                                || resultStateEnum == ResultType.FAILURE || resultStateEnum == ResultType.EXCEPTION) {
                            newState = new StateGGLogin(controller.stateMachine);
                        }
                        break;
                    case StateGGLogin:
                        if (resultStateEnum == ResultType.TERMINATE) {
                            newState = new StateTerminating(controller.stateMachine, null, null, data, false);
                        } else if (resultStateEnum == ResultType.SUCCESS) {

                            switch (stateResult.resultCode) {
                                case 1:
                                    // Code 1 terminates with the session's own options rather than
                                    // the result's data.
                                    TerminateInformation options = controller.stateHolder.session.options;
                                    Logger2.verbose("Terminating event due to " + options);
                                    newState = controller.createTerminatingState(options);
                                    break;
                                case 2:
                                    newState = new StateNegotiation(controller.stateMachine);
                                    break;
                                case 3:
                                    newState = new StateWaitingRoom(controller.stateMachine);
                                    break;
                                case 4:
                                    // For example, connection type 6 logs a fatal message and
                                    // terminates with an empty TerminateInformation; any other
                                    // type resets the state index and moves to server selection.
                                    boolean isEnterprise = controller.stateHolder.session.connectionInfo.type == ENTERPRISE;
                                    if (isEnterprise) {
                                        Logger2.fatal("Tried to login to Enterprise environment, which is not supported by this client.");
                                    }
                                    if (!isEnterprise) {

                                        controller.currentStateIndex = DEFAULT_STATE_NIMBLE;
                                        newState = new StateTCSSelect(controller.stateMachine);
                                        break;
                                    }
                                    newState = controller.createTerminatingState(new TerminateInformation());
                                    break;
                                case 5:
                                    newState = new StateUpgrade(controller.stateMachine);
                                    break;
                                case 8:
                                    // Code 8 only shows the legal notice and keeps the GG login
                                    // state.
                                    controller.notifyCategory(EventCategory.GEN_CAT, EngineEvent.GG_LOGIN_LEGAL_NOTICE, data);
                                    break;
                                default:
                                    // Codes not listed, for example 6 or 7, end the session with
                                    // the result's data.
                                    Logger2.verbose(" unattended gg response result: " + stateResult.resultCode);
                                    newState = new StateTerminating(controller.stateMachine, null, null, data, false);
                                    break;
                            }


                        } else if (resultStateEnum == ResultType.FAILURE || resultStateEnum == ResultType.EXCEPTION) {
                            // A failed or thrown GG login ends with GG_LOGIN_TERMINATE in the
                            // general category.
                            newState = new StateTerminating(controller.stateMachine, EventCategory.GEN_CAT, EngineEvent.GG_LOGIN_TERMINATE,
                                    data, false);

                        }
                        break;
                    case StateWaitingRoom:
                        if (resultStateEnum == ResultType.TERMINATE) {

                            // A TERMINATE carrying its own notification ends with that event in
                            // the general category; without one, it ends with no category or
                            // event.
                            if (stateResult.notification != null) {
                                newState = new StateTerminating(controller.stateMachine, EventCategory.GEN_CAT, stateResult.notification, data, false);
                            } else {
                                newState = new StateTerminating(controller.stateMachine, null, null, data, false);
                            }
                        } else if (resultStateEnum == ResultType.SUCCESS) {

                            // Leaving the waiting room sends the flow back through GG login.
                            newState = new StateGGLogin(controller.stateMachine);
                        } else if (resultStateEnum == ResultType.NOTIFICATION) {
                            controller.notifyCategory(EventCategory.GEN_CAT, stateResult.notification, data);
                        } else if (resultStateEnum == ResultType.FAILURE || resultStateEnum == ResultType.EXCEPTION) {
                            newState = new StateTerminating(controller.stateMachine, EventCategory.GEN_CAT, EngineEvent.GG_LOGIN_TERMINATE,
                                    data, false);
                        }
                        break;
                    case StateTCSLogin:
                        if (resultStateEnum == ResultType.TERMINATE) {
                            newState = new StateTerminating(controller.stateMachine, null, null, data, false);
                        } else if (resultStateEnum == ResultType.SUCCESS) {
                            // A successful TCS login continues with the capabilities step.
                            newState = new StateTCSCapabilities(controller.stateMachine);
                        } else if (resultStateEnum == ResultType.NOTIFICATION) {
                            // A notification carrying a ConferenceManagerError ends the session with that
                            // notification. TCS_RECONNECTION_STARTED goes back to server selection
                            // and is also forwarded. Any other notification is only forwarded.
                            if (data instanceof ConferenceManager.ConferenceManagerError) {
                                newState = new StateTerminating(controller.stateMachine, stateResult.category,
                                        stateResult.notification, data, false);
                            } else if (stateResult.notification == EngineEvent.TCS_RECONNECTION_STARTED) {
                                newState = new StateTCSSelect(controller.stateMachine);
                                controller.notifyCategory(stateResult.category, stateResult.notification, data);
                            } else {
                                controller.notifyCategory(stateResult.category, stateResult.notification, data);
                            }

                        } else if (resultStateEnum == ResultType.FAILURE || resultStateEnum == ResultType.EXCEPTION) {
                            // Failures and exceptions end with ERROR_PROBLEM_CONNECTING_TO_SERVER
                            // and a NetworkError, with the end-conference flag false.
                            newState = new StateTerminating(controller.stateMachine, EventCategory.COMMUNICATION_CAT,
                                    EngineEvent.ERROR_PROBLEM_CONNECTING_TO_SERVER, new ConferenceManager.ConferenceManagerError("NetworkError"), false);
                        }
                        break;
                    case StateTCSCapabilities:

                        if (resultStateEnum == ResultType.TERMINATE) {
                            newState = new StateTerminating(controller.stateMachine, null, null, data, false);
                        } else if (resultStateEnum == ResultType.SUCCESS) {
                            // once come from login, continue to conf config
                            newState = new StateTCSGetUserData(controller.stateMachine);

                        } else if (resultStateEnum == ResultType.FAILURE || resultStateEnum == ResultType.EXCEPTION) {
                            // Here the end-conference flag is true, unlike the login failure.
                            newState = new StateTerminating(controller.stateMachine, EventCategory.COMMUNICATION_CAT, EngineEvent.ERROR_PROBLEM_CONNECTING_TO_SERVER, new ConferenceManager.ConferenceManagerError("NetworkError"), true);
                        } else if (resultStateEnum == ResultType.SILENT_RELOGIN) {
                            // A silent re-login request from capabilities restarts at the re-login
                            // state, which on success returns here.
                            newState = new StateTCSSilentReLogin(controller.stateMachine);
                        }
                        break;

                    case StateTCSSilentReLogin:
                        if (resultStateEnum == ResultType.TERMINATE) {
                            // Mirrors the TCS login branches, except that success returns to
                            // capabilities instead of starting them for the first time.
                            newState = new StateTerminating(controller.stateMachine, null, null, data, false);
                        } else if (resultStateEnum == ResultType.SUCCESS) {
                            newState = new StateTCSCapabilities(controller.stateMachine);
                        } else if (resultStateEnum == ResultType.NOTIFICATION) {

                            if (data instanceof ConferenceManager.ConferenceManagerError) {
                                newState = new StateTerminating(controller.stateMachine, stateResult.category,
                                        stateResult.notification, data, false);
                            } else if (stateResult.notification == EngineEvent.TCS_RECONNECTION_STARTED) {
                                newState = new StateTCSSelect(controller.stateMachine);
                                controller.notifyCategory(stateResult.category, stateResult.notification, data);
                            } else {
                                controller.notifyCategory(stateResult.category, stateResult.notification, data);
                            }

                        } else if (resultStateEnum == ResultType.FAILURE || resultStateEnum == ResultType.EXCEPTION) {
                            newState = new StateTerminating(controller.stateMachine, EventCategory.COMMUNICATION_CAT, EngineEvent.ERROR_PROBLEM_CONNECTING_TO_SERVER, new ConferenceManager.ConferenceManagerError("NetworkError"), false);
                        }
                        break;

                    case StateTCSSelect:

                        if (resultStateEnum == ResultType.TERMINATE) {
                            // Server selection succeeds into TCS login. Failure, exception and
                            // even a notification end the session with a connection error.
                            newState = new StateTerminating(controller.stateMachine, null, null, data, false);
                        } else if (resultStateEnum == ResultType.SUCCESS) {
                            newState = new StateTCSLogin(controller.stateMachine);
                        } else if (resultStateEnum == ResultType.FAILURE || resultStateEnum
                                == ResultType.NOTIFICATION || resultStateEnum == ResultType.EXCEPTION) {
                            newState = new StateTerminating(controller.stateMachine, EventCategory.COMMUNICATION_CAT,
                                    EngineEvent.ERROR_PROBLEM_CONNECTING_TO_SERVER, new ConferenceManager.ConferenceManagerError("NetworkError"), false);
                        }
                        break;

                    case StateTCSConfiguration:
                        // Set when a failure or exception must end the session. It is applied
                        // after the branches so both paths share one terminating state.
                        boolean isTerminate2 = false;
                        if (resultStateEnum == ResultType.TERMINATE) {
                            newState = new StateTerminating(controller.stateMachine, null, null, data, false);
                        } else if (resultStateEnum == ResultType.SUCCESS
                                || resultStateEnum == ResultType.NOTIFICATION) {
                            newState = new StateTCSGetUserList(controller.stateMachine);
                        } else if (resultStateEnum == ResultType.FAILURE) {
                            // client and server errors lead to a silent re-login
                            responseCode = request.getResponseCode();
                            if (responseCode >= 400 && responseCode <= 599) {
                                newState = new StateTCSSilentReLogin(controller.stateMachine);
                            } else {
                                isTerminate2 = true;
                            }

                        } else if (resultStateEnum == ResultType.EXCEPTION
                                ) {
                            // An exception has no response code, so it always terminates.
                            isTerminate2 = true;
                        }


                        if (isTerminate2) {
                            newState = new StateTerminating(controller.stateMachine, EventCategory.COMMUNICATION_CAT,
                                    EngineEvent.ERROR_PROBLEM_CONNECTING_TO_SERVER, new ConferenceManager.ConferenceManagerError("NetworkError"), true);
                        }
                        break;
                    case StateTCSGetUserData:
                        if (resultStateEnum == ResultType.TERMINATE) {
                            newState = new StateTerminating(controller.stateMachine, null, null, data, false);
                        } else if (resultStateEnum == ResultType.SUCCESS
                                || resultStateEnum == ResultType.NOTIFICATION) {
                            // The user data result is forwarded and the flow moves on to
                            // configuration.
                            newState = new StateTCSConfiguration(controller.stateMachine);
                            controller.notifyCategory(stateResult.category, stateResult.notification, data);
                        } else if (resultStateEnum == ResultType.FAILURE
                                || resultStateEnum == ResultType.EXCEPTION) {
                            newState = new StateTerminating(controller.stateMachine, EventCategory.COMMUNICATION_CAT,
                                    EngineEvent.ERROR_PROBLEM_CONNECTING_TO_SERVER, new ConferenceManager.ConferenceManagerError("NetworkError"), true);
                        } else if (resultStateEnum == ResultType.SILENT_RELOGIN) {
                            // Silent re-login is requested explicitly by the user data step.
                            newState = new StateTCSSilentReLogin(controller.stateMachine);
                        }
                        break;
                    case StateTCSGetUserList:
                        boolean isTerminate4 = false;
                        if (resultStateEnum == ResultType.TERMINATE) {
                            newState = new StateTerminating(controller.stateMachine, null, null, data, false);
                        } else if (resultStateEnum == ResultType.SUCCESS
                                || resultStateEnum == ResultType.NOTIFICATION) {

                            // The last setup step: the state machine enters StateOnline and the
                            // general handlers get TCS_DATA_CONNECTED with the result's data.
                            newState = new StateOnline(controller.stateMachine);
                            controller.notifyCategory(EventCategory.GEN_CAT, EngineEvent.TCS_DATA_CONNECTED, data);

                        } else if (resultStateEnum == ResultType.FAILURE || resultStateEnum
                                == ResultType.EXCEPTION) {
                            if (resultStateEnum == ResultType.FAILURE) {
                                responseCode = request.getResponseCode();
                            } else {
                                // An exception gets code 0, which is outside 400 to 599, so it
                                // always terminates. For example, a FAILURE with 404 re-logs in
                                // silently, and one with 200 terminates.
                                responseCode = 0;
                            }
                            // client and server errors lead to a silent re-login
                            if (resultStateEnum == ResultType.FAILURE && responseCode >= 400 && responseCode <= 599) {
                                newState = new StateTCSSilentReLogin(controller.stateMachine);
                            } else {
                                isTerminate4 = true;
                            }
                        }
                        if (isTerminate4) {
                            newState = new StateTerminating(controller.stateMachine, EventCategory.COMMUNICATION_CAT, EngineEvent.ERROR_PROBLEM_CONNECTING_TO_SERVER, new ConferenceManager.ConferenceManagerError("NetworkError"), true);

                        }
                        break;
                    case StateOnline:
                        if (resultStateEnum == ResultType.TERMINATE) {
                            // A TERMINATE from online ends in the general category with no event,
                            // and with the end-conference flag true.
                            newState = new StateTerminating(controller.stateMachine, EventCategory.GEN_CAT, null, data, true);

                        } else if (resultStateEnum == ResultType.SUCCESS
                                || resultStateEnum == ResultType.NOTIFICATION) {
                            // Only CONFERENCE_ENDED and TCS_USER_EXPELED end the session. Every
                            // other success or notification is forwarded, and the state stays
                            // online.
                            if (stateResult.notification == EngineEvent.CONFERENCE_ENDED || stateResult.notification
                                    == EngineEvent.TCS_USER_EXPELED) {
                                newState = new StateTerminating(controller.stateMachine, stateResult.category, stateResult.notification, data, true);
                            } else {
                                controller.notifyCategory(stateResult.category, stateResult.notification, data);
                            }

                        } else if (resultStateEnum == ResultType.FAILURE) {
                            // A failure ends with TCS_ERROR. An exception or a re-login request
                            // instead tries silent re-login, keeping the user in the meeting when
                            // it works.
                            newState = new StateTerminating(controller.stateMachine, EventCategory.GEN_CAT, EngineEvent.TCS_ERROR, new ConferenceManager.ConferenceManagerError("NetworkError"), true);
                        } else if (resultStateEnum == ResultType.EXCEPTION) {
                            newState = new StateTCSSilentReLogin(controller.stateMachine);
                        } else if (resultStateEnum == ResultType.SILENT_RELOGIN) {
                            newState = new StateTCSSilentReLogin(controller.stateMachine);
                        } else if (resultStateEnum == ResultType.GRACEFUL_TERMINATE) {

                            // A graceful end terminates with CONFERENCE_ENDED and the flag false,
                            // then tells the rating manager that the event was logged.
                            newState = new StateTerminating(controller.stateMachine, stateResult.category,
                                    EngineEvent.CONFERENCE_ENDED, data, false);
                            RatingManager.Instance.instance.onEventLogged();
                        }
                        break;
                    case StateTerminating:

                        // Every result here ends in offline, so any result counts as the end of
                        // teardown. Notifications are forwarded first.
                        EventCategory notificationCategory = stateResult.category;

                        if (resultStateEnum == ResultType.NOTIFICATION) {
                            controller.notifyCategory(notificationCategory, stateResult.notification, data);
                        }


                        if (FtbnManager.isFtbnEnabledForDefault()) {
                            // Queued, so the introduction runs after the move to offline has been
                            // requested.
                            controller.startIntroduction("After Meeting termination");
                        }

                        // after finished teardown go to the start state
                        newState = new StateOffline(controller.stateMachine);
                        break;

                    case StateNoNetwork:
                        // Only forwards notifications. Leaving this state happens through
                        // onDataStateChanged when data returns.
                        if (resultStateEnum == ResultType.NOTIFICATION) {
                            controller.notifyCategory(stateResult.category, stateResult.notification, data);
                        }

                        break;
                    default:
                        break;
                }

                if (newState != null) {
                    // setStateAsync performs the switch later, so the new state is not yet current
                    // when this method returns.
                    controller.stateMachine.setStateAsync(newState);
                }
            }

        }
    }

    /**
     * Posts queued API tasks to the engine thread.
     */
    private final class ApiTaskConsumer implements Runnable {

        /**
         * Bound to the engine Looper, so every posted task runs on the engine thread.
         */
        private Handler handler = new Handler(EngineThread.InstanceHolder.instance.thread.getLooper());


        @Override
        public final void run() {
            Thread.currentThread().setName("ApiTaskConsumer");
            // Loops with no exit: take waits while the queue is empty, and an interrupt only
            // restarts the wait, so the thread keeps running for the life of the process.
            while (true) {
                try {
                    Runnable runnable = apiTaskQueue.take();
                    // post only queues the task, so this thread goes straight back to take while
                    // the engine thread runs the task.
                    handler.post(runnable);
                } catch (InterruptedException e) {
                    // keep consuming after an interrupt
                }
            }
        }
    }
}
