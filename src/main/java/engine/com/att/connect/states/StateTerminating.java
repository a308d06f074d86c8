/*
 * Tears down a conference when the machine enters this state, then posts one final result. That
 * result is the notification given to the constructor when both its category and event are set,
 * and otherwise a plain SUCCESS. onEnter releases sharing, call-control, session, service and
 * gateway resources, and asks the session to log out with this state as listener. The result is
 * posted at once if the session is not logged in or a teardown step throws; otherwise it waits for
 * the logout response in onStateChanged. onExit ends any conference still active and clears the
 * participants.
 */
package engine.com.att.connect.states;

import android.content.Context;
import android.content.Intent;

import com.att.appsharing.control.SharingController;
import com.att.log.Logger2;
import engine.com.att.connect.ConferenceManager;
import engine.com.att.connect.ConferenceNotifier;
import engine.com.att.connect.DontKillMeAndroid;
import engine.com.att.connect.EngineEvent;
import engine.com.att.connect.EventCategory;
import engine.com.att.connect.ParticipantManager;
import engine.com.att.connect.ConnectController;
import engine.com.att.connect.callcontrol.CallMeManager;
import engine.com.att.connect.callcontrol.DialInManager;
import engine.com.att.connect.callcontrol.SpeedDialFactory;
import engine.com.att.connect.gateway.GatewayManager;
import engine.com.att.connect.http.HttpRequest;
import engine.com.att.connect.tcs.ConferenceSession;
import engine.com.att.connect.tcs.LogoutRequest;
import engine.com.att.connect.tcs.RenameRegistry;
import engine.com.att.errors.AppRestartState;

public class StateTerminating extends BaseState {
    private EventCategory   category;
    private EngineEvent     notification;
    private Object          data;
    private boolean         endConference;
    /**
     * Its session supplies the loggedIn flag, which decides whether onEnter proceeds at once or
     * waits for the logout response.
     */
    private ConferenceManager config = ConferenceManager.SingletonHolder.INSTANCE;

    /**
     * category, event and notData are held until proceed posts them. endConf is passed on to the
     * session's logout call.
     */
    public StateTerminating(StateManager machine, EventCategory category, EngineEvent event, Object notData, boolean endConf){
        super(machine, StateId.StateTerminating);
        endConference = endConf;
        this.category     = category;
        this.notification = event;
        this.data         = notData;
    }

    @Override
    public final void onEnter(){
        super.onEnter();
        // data serves twice: it goes to cancelRestarter here and is also the payload of the final
        // notification.
        AppRestartState.Instance.cancelRestarter(data);
        releaseAppSharing();


        try {
            Logger2.milestone("start terminating conference.");
            SpeedDialFactory.create().stop();
            CallMeManager.getInstance().release();
            DialInManager.getInstance().release();
            try {
                // Only a NullPointerException from the disconnect request is absorbed here, so the
                // remaining teardown steps still run. Any other exception jumps to the outer
                // catch, which skips the rest and proceeds immediately.
                ConferenceSession.SingletonHolder.INSTANCE.sendDisconnectRequest(1);

            }
            catch (NullPointerException exc) {
                Logger2.debug("chooseAudioDevice crahsed - httpClient == null");
            }
            config.stopWakeLockService();
            ConferenceSession session = ConferenceSession.SingletonHolder.INSTANCE;
            session.stopEndExecutor();
            session.stopOpenConnection();
            session.stopReceiving();
            Context context = ConnectController.InstanceHolder.instance.application;
            context.stopService(new Intent(context, DontKillMeAndroid.class));
            ConferenceNotifier.Instance.getInstance().cancel();
            config.session.logout(endConference, this);

            RenameRegistry.clear();

            GatewayManager.Holder.instance.stop();

            // When still logged in, the final result waits for the LogoutRequest callback, which
            // clears loggedIn before proceeding.
            if (!config.session.loggedIn) {
                proceed();
            }
        }
        catch (Exception exc) {
            Logger2.debug(exc);
            proceed();
        }

        Logger2.flush();
    }

    /**
     * Stops app sharing and releases the service bound when the media ports arrived
     * (StateOnline); its conference info is set only while it is bound.
     */
    static void releaseAppSharing() {
        SharingController sharing = SharingController.getInstance();
        sharing.resetSession();
        if (sharing.conferenceInfo != null) {
            sharing.conferenceInfo = null;
            sharing.appContext.unbindService(sharing.serviceConnection);
        }
    }

    @Override
    public final void onExit() {
        super.onExit();

        ConferenceSession session = ConferenceSession.SingletonHolder.INSTANCE;
        if (session.isConferenceActive()) {
            session.endConference();
        }
        ParticipantManager.getInstance().clearParticipants(true);

    }

    @Override
    public final void onStateChanged(HttpRequest request) {
        if (!isAlive()) {
            Logger2.debug(" not alive - ignore response when in State with ID: " + stateId.ordinal());
        } else if (request instanceof LogoutRequest) {
            // loggedIn is cleared whatever the outcome, and proceed runs for every state code, so
            // a failed logout still lets the machine move on.
            ConferenceManager.SingletonHolder.INSTANCE.session.loggedIn = false;
            switch (request.state) {
                case 2: { // finished
                    break;
                }
                case 4: // error
                case 6: { // exception
                    Logger2.debug("logout failed ");
                    break;
                }
                default: {
                    Logger2.debug(" got response with request: " + request + " with unattended state.");
                    break;
                }
            }
            proceed();
        } else {
            // Responses to any other request type are logged and otherwise ignored.
            Logger2.debug(" not relevant Request: %s", request.toString());
        }
    }

    private void proceed() {
        // Both category and notification must be set for the notification form. If either is null
        // the result is SUCCESS with no request, and the stored data is not sent.
        if (notification != null && category != null) {
            postResult(ResultType.NOTIFICATION, category, notification, data);
        } else {
            postResult(ResultType.SUCCESS, null, null);
        }
    }

    @Override
    public String toString() {
        return "StateTerminating";
    }
}
