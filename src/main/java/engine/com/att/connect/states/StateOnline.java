package engine.com.att.connect.states;

import android.app.Application;
import android.content.Intent;

import com.att.appsharing.control.SharingController;
import com.att.connect.ConnectionController;
import com.att.connect.connection.StreamType;
import com.att.log.Logger2;

import engine.com.att.connect.CallStatus;
import engine.com.att.connect.ConferenceManager;
import engine.com.att.connect.ConnectController;
import engine.com.att.connect.DontKillMeAndroid;
import engine.com.att.connect.EngineEvent;
import engine.com.att.connect.EventCategory;
import engine.com.att.connect.Note;
import engine.com.att.connect.Participant;
import engine.com.att.connect.acc.GetInviteByMailDataRequest;
import engine.com.att.connect.callcontrol.CallMeManager;
import engine.com.att.connect.callcontrol.CallMeProbeTask;
import engine.com.att.connect.callcontrol.DialInManager;
import engine.com.att.connect.callcontrol.ProbeEventHandler;
import engine.com.att.connect.callcontrol.SpeedDialFactory;
import engine.com.att.connect.conference.notification.Notification2;
import engine.com.att.connect.eventbus.ChannelManager;
import engine.com.att.connect.http.HttpRequest;
import engine.com.att.connect.http.RequestListener;
import engine.com.att.connect.tcs.ConferenceSession;
import engine.com.att.connect.tcs.CreateCallMeRequest;
import engine.com.att.connect.tcs.CreateNoteRequest;
import engine.com.att.connect.tcs.DialOutRequest;
import engine.com.att.connect.tcs.EmoticonRequest;
import engine.com.att.connect.tcs.EndMeetingRequest;
import engine.com.att.connect.tcs.ExpelUserRequest;
import engine.com.att.connect.tcs.GetEventDataRequest;
import engine.com.att.connect.tcs.LockEventRequest;
import engine.com.att.connect.tcs.MuteParticipantRequest;
import engine.com.att.connect.tcs.MuteRequest;
import engine.com.att.connect.tcs.NotificationHandler;
import engine.com.att.connect.tcs.OpenConnectionRequest;
import engine.com.att.connect.tcs.RenameParticipantRequest;
import engine.com.att.connect.tcs.SimplePollResponseRequest;
import engine.com.att.connect.tcs.StepOutRequest;
import engine.com.att.connect.tcs.SubmitTicketRequest;
import engine.com.att.connect.tcs.TcsRequest;

import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * The in-meeting state. It polls the TCS for notifications (open connection) and hands each one to
 * a NotificationHandler, and it sends the in-meeting commands of the user.
 */
public class StateOnline extends StateTCSBase implements StateCallback
{
    final ConnectionController mediaManager = SpeedDialFactory.create();
    final SharingController appSharing = SharingController.getInstance();
    boolean appSharingStarted;
    boolean voipConnected;

    private final OnlineCallback mediaEventListener = new OnlineCallback(this);
    private final OnlineEventListener videoChannelListener = new OnlineEventListener(this);
    private final OnlineRefreshListener audioChannelListener = new OnlineRefreshListener(this);
    private final MediaNotificationListener callMeListener = new MediaNotificationListener(this);
    private final AudioConnectionListener appSharingConnectionListener = new AudioConnectionListener(this);
    private final VideoConnectionListener videoConnectionListener = new VideoConnectionListener(this);
    private final VoipConnectionListener voipConnectionListener = new VoipConnectionListener(this);

    /**
     * Class c'tor.
     */
    public StateOnline(StateManager stateMachine)
    {
        super(stateMachine, StateId.StateOnline);
    }

    /**
     * Registers the media, channel, app-sharing and call-me listeners, keeps the app alive in the
     * foreground and starts polling the TCS for notifications.
     */
    @Override
    public final void onEnter()
    {
        super.onEnter();
        Logger2.milestone("Conference is online.");

        mediaManager.addServiceListener(mediaEventListener);
        mediaManager.addListener(voipConnectionListener);
        mediaManager.addObserver(videoConnectionListener);
        appSharing.addConnectionListener(appSharingConnectionListener);
        ChannelManager.instance.addEventListener(videoChannelListener);
        ChannelManager.instance.addAudioListener(audioChannelListener);
        CallMeManager.getInstance().listener = callMeListener;
        DialInManager.getInstance().addListener(callMeListener);

        CallStatus status = new CallStatus();
        status.conferenceCount = 1;
        status.conversationCount = 1;
        ConnectController.InstanceHolder.instance.userProfile.status = status;

        Application application = ConnectController.InstanceHolder.instance.application;
        application.startService(new Intent(application, DontKillMeAndroid.class));

        ConferenceSession.SingletonHolder.INSTANCE.startOpenConnection(this);
    }

    /**
     * Stops polling and removes the listeners registered on enter.
     */
    @Override
    public final void onExit()
    {
        super.onExit();
        ConferenceSession.SingletonHolder.INSTANCE.stopOpenConnection();

        mediaManager.removeServiceListener(mediaEventListener);
        mediaManager.removeListener(voipConnectionListener);
        mediaManager.removeObserver(videoConnectionListener);
        appSharing.removeConnectionListener(appSharingConnectionListener);
        ChannelManager.instance.removeEventListener(videoChannelListener);
        ChannelManager.instance.removeAudioListener(audioChannelListener);
        CallMeManager callMeManager = CallMeManager.getInstance();
        if (callMeManager.listener == callMeListener) {
            callMeManager.listener = null;
        }
        DialInManager.getInstance().removeListener(callMeListener);
        ConnectController.InstanceHolder.instance.userProfile.status = null;
    }

    /**
     * Notifications of an open connection go to a NotificationHandler, new event data to the
     * conference manager. Answers to commands are only logged; errors and failures are handled as
     * in every TCS state (silent relogin or end of the meeting).
     */
    @Override
    public final void onStateChanged(HttpRequest request)
    {
        if (!isAlive()) {
            Logger2.debug(" not alive - ignore response when in State with ID: " + stateId.ordinal());
            return;
        }
        if (request.state != 2) {
            super.onStateChanged(request);
            return;
        }
        if (request instanceof OpenConnectionRequest) {
            ConferenceSession session = ConferenceSession.SingletonHolder.INSTANCE;
            for (Notification2 n : ((OpenConnectionRequest) request).notifications) {
                n.accept(new NotificationHandler(session, this));
            }
        } else if (request instanceof GetEventDataRequest) {
            ConferenceManager.SingletonHolder.INSTANCE.dispatchEvent(((GetEventDataRequest) request).eventData);
            postResult(ResultType.NOTIFICATION, EventCategory.GEN_CAT, EngineEvent.TCS_GET_EVENT_DATA, "");
        } else {
            Logger2.debug(" got response: " + request);
        }
    }

    /**
     * Events raised by notifications are reported to the controller; it ends the meeting on
     * CONFERENCE_ENDED and TCS_USER_EXPELED and forwards the others.
     */
    @Override
    public final void onResult(EventCategory category, EngineEvent event, Object data)
    {
        if (event == EngineEvent.ICS_CONNECTION_INFO) {
            joinMedia();
        }
        postResult(ResultType.NOTIFICATION, category, event, data);
    }

    /**
     * The media ports are known: the audio and video connections are opened, and the app-sharing
     * service is bound with its endpoints (its bitrate channel joins the bandwidth control); its
     * connection starts when the service is connected.
     * All three use the TLS option of the event connection information.
     */
    private void joinMedia()
    {
        String sslOption = connectMedia();
        appSharing.participants = ConferenceSession.SingletonHolder.INSTANCE.getParticipants(StreamType.AS);
        appSharing.conferenceInfo = ConnectController.getSessionInfo();
        appSharing.conferenceId = sslOption;
        ChannelManager.instance.addAuxAudioChannel(appSharing.bitrateAdapter);
        SharingController.startService(appSharing.appContext, appSharing.serviceIntent);
    }

    /**
     * Resume (ResumeTask, after ConnectController.onLogin bound the media service again for a newly
     * granted microphone or camera): the audio and video connections, dropped with the old binding,
     * are opened again once the media ports are known.
     */
    @Override
    public final boolean resumeMedia()
    {
        if (!ConferenceSession.SingletonHolder.INSTANCE.getParticipants(StreamType.AUDIO).isEmpty()) {
            connectMedia();
        }
        return true;
    }

    /** Opens the audio and video connections on the media ports; returns the TLS option they use. */
    private String connectMedia()
    {
        ConferenceSession session = ConferenceSession.SingletonHolder.INSTANCE;
        String sslOption = ConferenceManager.SingletonHolder.INSTANCE.session.connectionInfo.ssl;
        mediaManager.createConnection(session.getParticipants(StreamType.AUDIO), sslOption);
        mediaManager.createRoster(session.getParticipants(StreamType.VIDEO), sslOption);
        return sslOption;
    }

    private void send(TcsRequest request)
    {
        ConferenceSession.SingletonHolder.INSTANCE.primaryConnection.send(request, this);
    }

    private static int myUid()
    {
        return ConferenceSession.SingletonHolder.INSTANCE.conferenceId;
    }

    @Override
    public final boolean isSessionActive()
    {
        return true;
    }

    /**
     * Losing the network while in the meeting moves to StateNoNetwork and back.
     */
    @Override
    public final boolean isCancelable()
    {
        return false;
    }

    @Override
    public final boolean isPhoneDisabled()
    {
        return false;
    }

    /**
     * Hangs up this user's audio: VoIP is turned off and the conference is told that no audio
     * device is in use.
     */
    @Override
    public final boolean isVideoEnabled()
    {
        mediaManager.pause();
        ConferenceSession.SingletonHolder.INSTANCE.sendDisconnectRequest(1);
        return true;
    }

    /**
     * Fetches the invitation mail of the meeting (subject and body) for the callback; a failed
     * fetch only reports that the request is over.
     */
    @Override
    public final boolean requestInviteMail(final ConnectController.ConnectCallback callback)
    {
        ConferenceManager.SingletonHolder.INSTANCE.session.requestData(new RequestListener() {
            @Override
            public void onStateChanged(HttpRequest request)
            {
                if (request.state == 2) {
                    callback.onAccountData(((GetInviteByMailDataRequest) request).invitation);
                } else {
                    callback.onReady();
                }
            }
        });
        return true;
    }

    /**
     * Sends a chat note; it is shown at once in the conversation as a note of this user.
     */
    @Override
    public final boolean sendNote(int type, int displayId, int noteId, String text)
    {
        send(new CreateNoteRequest(myUid(), type, displayId, noteId, text));
        Note note = new Note(type, displayId, new Date(), text, 1);
        ConferenceManager.SingletonHolder.INSTANCE.session.listeners.addNote(note, myUid());
        return true;
    }

    /**
     * Expels the participant.
     */
    @Override
    public final boolean expelParticipant(Participant participant)
    {
        send(new ExpelUserRequest(myUid(), participant.getId()));
        return true;
    }

    /**
     * Mutes or unmutes (and locks or unlocks) a participant; target 0 means everyone.
     */
    @Override
    public final boolean muteParticipant(int targetUid, int mute, int lock)
    {
        send(new MuteParticipantRequest(myUid(), targetUid, mute, lock));
        return true;
    }

    /**
     * Locks (1) or unlocks the conference.
     */
    @Override
    public final boolean lockConference(int lock)
    {
        send(new LockEventRequest(myUid(), lock));
        return true;
    }

    /**
     * Gives the presenting rights to the participant, or takes them back to this user.
     */
    @Override
    public final boolean givePresentingRights(boolean give, Participant participant)
    {
        ConferenceSession.SingletonHolder.INSTANCE.sendMuteRequest(give ? participant.getId() : myUid());
        return true;
    }

    /**
     * Renames a participant.
     */
    @Override
    public final boolean renameParticipant(int targetUid, String firstName, String lastName)
    {
        send(new RenameParticipantRequest(myUid(), targetUid, firstName, lastName, firstName, lastName));
        return true;
    }

    /**
     * Invites a person by phone (dial-out); the third value is the area code (SendFormCommand.areaCode,
     * as ContactPickHelper.fillPhoneFromInput fills it).
     */
    @Override
    public final boolean dialOut(String firstName, String lastName, String areaCode, String countryCode, String phoneNumber)
    {
        send(new DialOutRequest(myUid(), firstName, lastName, countryCode, areaCode, phoneNumber));
        return true;
    }

    /**
     * Asks the conference to call this user. The Call Me probe watches the phone line from a minute
     * on, until the user's audio is bound to the phone (CallMeManager) or the request fails
     * (ProbeEventHandler).
     */
    @Override
    public final boolean callMe(String countryCode, String areaCode, String phoneNumber)
    {
        CallMeManager callMeManager = CallMeManager.getInstance();
        synchronized (CallMeManager.stateLock) {
            callMeManager.probeFuture = callMeManager.executor.scheduleWithFixedDelay(new CallMeProbeTask(callMeManager), 60, 5, TimeUnit.SECONDS);
        }
        ConferenceSession.SingletonHolder.INSTANCE.primaryConnection.send(new CreateCallMeRequest(myUid(), countryCode, areaCode, phoneNumber), new ProbeEventHandler(callMeManager));
        return true;
    }

    /**
     * Shows an emoticon (e.g. raised hand).
     */
    @Override
    public final boolean sendEmoticon(int icon)
    {
        send(new EmoticonRequest(myUid(), icon));
        return true;
    }

    /**
     * Steps out when stepped in, and back in otherwise.
     */
    @Override
    public final boolean stepOut(boolean steppedIn)
    {
        send(new StepOutRequest(myUid(), steppedIn ? 0 : 1));
        return true;
    }

    /**
     * Mutes or unmutes this user.
     */
    @Override
    public final boolean muteSelf(boolean mute)
    {
        send(new MuteRequest(myUid(), mute ? 1 : 0));
        return true;
    }

    /**
     * Answers a poll.
     */
    @Override
    public final boolean answerPoll(int type, int response)
    {
        send(new SimplePollResponseRequest(myUid(), type, response));
        return true;
    }

    /**
     * Submits a ticket.
     */
    @Override
    public final boolean submitTicket(String ticket)
    {
        send(new SubmitTicketRequest(myUid(), ticket));
        return true;
    }

    /**
     * Ends the meeting for everyone.
     */
    @Override
    public final boolean canPerformAction()
    {
        send(new EndMeetingRequest(myUid()));
        return true;
    }

    @Override
    public String toString()
    {
        return "StateOnline";
    }
}
