/*
 * Moves the app from the current conference to a new one given to the constructor. On entry it
 * releases app sharing and call control, stops the wake lock service and the session's connection,
 * receive and end executors, and cancels notifications. It logs out when logged in, stops the
 * gateway, then starts ConferenceManager again with the stored invitation and ids. When not logged
 * in, SUCCESS is posted right after the start. When logged in, the result waits for the
 * LogoutRequest reply in onStateChanged, which on success also ends the conference and clears the
 * participants.
 */
package engine.com.att.connect.states;

import android.app.Application;
import android.os.Handler;
import com.att.log.Logger2;
import engine.com.att.connect.ConferenceManager;
import engine.com.att.connect.ConferenceNotifier;
import engine.com.att.connect.InvitationEx;
import engine.com.att.connect.Participant;
import engine.com.att.connect.ParticipantManager;
import engine.com.att.connect.callcontrol.CallMeManager;
import engine.com.att.connect.callcontrol.DialInManager;
import engine.com.att.connect.callcontrol.SpeedDialFactory;
import engine.com.att.connect.ConnectController;
import engine.com.att.connect.gateway.GatewayManager;
import engine.com.att.connect.http.HttpRequest;
import engine.com.att.connect.tcs.ConferenceSession;
import engine.com.att.connect.tcs.LogoutRequest;
import engine.com.att.connect.tcs.RenameRegistry;

public class StateSwitchConference extends BaseState
{
    /**
     * These fields are kept only to be handed unchanged to app.start on entry.
     */
    private Application application;
    private Handler handler;
    private Class<?> activityClass;
    private InvitationEx invitation;
    private String conferenceId;
    private String meetingToken;
    private String meetingKey;
    private String hostName;
    private String displayName;
    private ConferenceManager app;

    /**
     * Class c'tor
     */


    public StateSwitchConference(StateManager stateMachine, Application app, Handler handler, Class<?> activityClass, InvitationEx invitation
        , String hostName, String displayName, String conferenceId, String meetingToken, String meetingKey)
    {
        super(stateMachine, StateId.StateSwitchConference);
        // app is always the ConferenceManager singleton, distinct from the Application parameter
        // stored in application.
        this.app = ConferenceManager.SingletonHolder.INSTANCE;
        this.application = app;
        this.conferenceId = conferenceId;
        this.handler = handler;
        this.invitation = invitation;
        this.meetingToken = meetingToken;
        this.meetingKey = meetingKey;
        this.hostName = hostName;
        this.displayName = displayName;
        this.activityClass = activityClass;
    }


    @Override
    public final void onEnter()
    {
        super.onEnter();

        try{
            SpeedDialFactory.create().start();
            StateTerminating.releaseAppSharing();
            CallMeManager.getInstance().release();
            DialInManager.getInstance().release();
            ConferenceSession.SingletonHolder.INSTANCE.setState(1);

            app.stopWakeLockService();
            ConferenceSession ses = ConferenceSession.SingletonHolder.INSTANCE;
            ses.stopOpenConnection();
            ses.stopReceiving();
            ses.stopEndExecutor();
            ConferenceNotifier.Instance.getInstance().cancel();
            // When logged in, the result comes later from onStateChanged once the logout request
            // completes. Otherwise SUCCESS is sent once the new conference has been started.
            boolean wasLoggedIn = app.session.loggedIn;
            // The logout gets this state as its listener, so its reply arrives in onStateChanged;
            // RenameRegistry is cleared only on this logged-in path.
            if (wasLoggedIn) {
                app.session.logout(true, this);
                RenameRegistry.clear();
            }


            GatewayManager.Holder.instance.stop();

            // invitation is dereferenced for credentialsFlag, so a null invitation ends in the
            // catch below with FAILURE.
            app.start(application, handler, activityClass, invitation, hostName, displayName, conferenceId, meetingToken, meetingKey, ConnectController.InstanceHolder.instance.userId, invitation.credentialsFlag);
            if (!wasLoggedIn) {
                postResult(ResultType.SUCCESS, null, null);
            }
        }
        catch (Exception e){
            // Any exception posts FAILURE with the exception, and the steps after the one that
            // threw are skipped.
            postResult(ResultType.FAILURE, null, e);
            Logger2.exception(e);
        }

    }


    /**
     * This response handler captures the logout request response notification.
     */
    @Override
    public final void onStateChanged(HttpRequest request)
    {
        new StringBuilder(" got response with request: ").append(request).append(" with state: ").append(request.state);

        if (!isAlive())
        {
            Logger2.notice(" not alive - ignore response when in State with ID: " + stateId.ordinal());
            return;
        }

        if (!(request instanceof LogoutRequest))
        {
            Logger2.notice(" not relevant Request: %s", request.toString());
            return;
        }

        // loggedIn is cleared for every LogoutRequest reply, whatever its state, before the switch
        // runs.
        ConferenceManager.SingletonHolder.INSTANCE.session.loggedIn = false;

        // Used to handle the state changes
        switch (request.state)
        {
            case 2:
                ConferenceSession.SingletonHolder.INSTANCE.endConference();
                ParticipantManager participantManager = ParticipantManager.getInstance();
                participantManager.clearAll();
                participantManager.setActiveSpeaker((Participant) null);
                postResult(ResultType.SUCCESS, null, null);
                break;
            // Request completed with error
            case 4:

            // State 4 falls through to here, so an error and an exception both post FAILURE with
            // no payload and no throwable.
            case 6:
                postResult(ResultType.FAILURE, null, null);
                break;

            default:
                // Other states are logged only: no result is posted and the base handler is not
                // called.
                Logger2.exception(" ignoring response - got response with request: " + request + " with unattended state.");
                break;
        }
    }


    /**
     * Returns state's name.
     *
     * @return Name as a string.
     */
    @Override
    public String toString()
    {
        return "StateSwitchConference";
    }
}
