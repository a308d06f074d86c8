/*
 * Logs in to the TCS again without user interaction. Entry starts speed-dial handling and calls
 * session login with this state as listener and false as the second argument. Each LoginRequest
 * reply is sorted by its state: success pauses speed dial, clears the pending relogin and starts
 * the conference; retry cases go through retryLogin; server-level failures mark the current server
 * down and post TCS_RECONNECTION_STARTED. Security-code errors replay the last stored code in
 * place of prompting.
 */
package engine.com.att.connect.states;

import android.text.TextUtils;

import com.att.log.Logger2;
import engine.com.att.connect.ConferenceManager;
import engine.com.att.connect.ConnectController;
import engine.com.att.connect.EngineEvent;
import engine.com.att.connect.EventCategory;
import engine.com.att.connect.callcontrol.SpeedDialFactory;
import engine.com.att.connect.http.HttpRequest;
import engine.com.att.connect.tcs.ConferenceSession;
import engine.com.att.connect.tcs.LoginRequest;

public class StateTCSSilentReLogin extends BaseState
{
    public StateTCSSilentReLogin(StateManager aMachine) {
        super(aMachine, StateId.StateTCSSilentReLogin);
    }

    @Override
    public final void onEnter()
    {
        super.onEnter();

        Logger2.info("TCS Silent relogin started");

        SpeedDialFactory.create().start();
        ConferenceManager.SingletonHolder.INSTANCE.session.login(this, false);
    }


    @Override
    public final void onStateChanged(HttpRequest req)
    {
        if(!isAlive())
        {
            Logger2.debug(" not alive - ignore response when in State with ID: " + this.stateId.ordinal());
            return;
        }

        // Replies of any type other than LoginRequest are ignored.
        if(req instanceof LoginRequest)
        {
            LoginRequest lreq = (LoginRequest) req;

            switch (lreq.state)
            {
                case 2:
                    int uid = lreq.resultCode;

                    // The checks run in order: sessionClosed, then overloaded, then uid. Example:
                    // uid -1 retries on the same server, uid -5 reselects, and uid 0 or more logs
                    // in.
                    if(lreq.sessionClosed)
                    {
                        scheduleRetry(false);
                    }
                    else if(lreq.overloaded)
                    {
                        reselectTcs();
                    }
                    else if(uid == -1)
                    {
                        scheduleRetry(false);
                    }
                    else if(uid < 0)
                    {
                        Logger2.warn( "TCS Failed to login user: " + uid);
                        reselectTcs();
                        break;
                    }
                    else
                    {
                        Logger2.info("Successful login: UID = " + uid);
                        // Speed dial is paused, the pending relogin is cleared and the session
                        // state is set before the conference starts with the new uid.
                        SpeedDialFactory.create().pause();
                        ConferenceManager.SingletonHolder.INSTANCE.setReloginPending(false);
                        ConferenceSession.SingletonHolder.INSTANCE.setState(1);
                        ConferenceSession.SingletonHolder.INSTANCE.startConference(uid);
                        Logger2.info("TCS successfully logged in: ");
                        ConferenceManager.SingletonHolder.INSTANCE.session.loggedIn = true;
                        postResult(ResultType.SUCCESS, null, null);

                    }
                    break;
                case 3:
                    // State 3 retries on the same server, as a retry that is not already
                    // connected.
                    scheduleRetry(false);
                    break;
                case 4:
                    int errorId = lreq.errorId;
                    int subErrorId = lreq.errorSubId;
                    String str = lreq.errorText;
                    Logger2.error( "TCSLoginError: [TCSUrl=" + ConferenceSession.SingletonHolder.INSTANCE.serverUrl +"] [eId="+errorId+"] [esId=" +subErrorId+ "] [eStr=" + str + "]");
                    switch(errorId) {
                        case 63:
                        case 89:
                            // Error ids 63 and 89 retry on the same server with alreadyConnected
                            // true; unlike StateTCSLogin, no waiting-room notification is posted.
                            scheduleRetry(true);
                            break;
                        case 64:
                        case 66:
                        case 67:
                        case 68:
                            // The sub error id is logged here, not the error id.
                            Logger2.error("TCS Login Security code: " + subErrorId);
                            // No prompt is shown. lastSecurityCode becomes the session token,
                            // or the literal "EMPTY" when it is null or empty, and login runs
                            // again unless that same token was already rejected.
                            String temp = ConnectController.InstanceHolder.instance.lastSecurityCode;
                            final String securityCode = TextUtils.isEmpty(temp)? "EMPTY" : temp;

                            ConferenceManager.ConferenceSession sessionInfo = ConferenceManager.SingletonHolder.INSTANCE.session;
                            // Example: a stored code 1234 that is rejected the first time becomes
                            // the token and login runs again; if it is rejected a second time the
                            // token already matches, so TCS_ERROR_LOGIN_FAILED is posted. Each
                            // code is therefore replayed at most once.
                            if (securityCode.equals(sessionInfo.sessionToken)) {
                                postResult(ResultType.NOTIFICATION, EventCategory.GEN_CAT, EngineEvent.TCS_ERROR_LOGIN_FAILED, new ConferenceManager.ConferenceManagerError(subErrorId, str, errorId));
                                break;
                            }
                            sessionInfo.sessionToken = securityCode;
                            sessionInfo.login(this, false);
                            break;
                        case 51:
                        case 3:
                        case 61:
                            reselectTcs();
                            break;
                        // already connected
                        case 2: {
                            // Error id 2 ends the relogin with SUCCESS and the value 20011 in
                            // place of a retry.
                            postResult(ResultType.SUCCESS, 20011);
                        }
                        break;
                        default:
                            postResult(ResultType.NOTIFICATION, EventCategory.GEN_CAT, EngineEvent.TCS_ERROR_LOGIN_FAILED, new ConferenceManager.ConferenceManagerError(subErrorId, str, errorId));
                            break;
                    }
                    break;
                case 5:
                    // The HTTP response code is logged before the server is reselected.
                    int code = lreq.getResponseCode();
                    Logger2.error("TCS Login http response error: url=" + ConferenceSession.SingletonHolder.INSTANCE.serverUrl+ " code=" + code);
                    reselectTcs();
                    break;
                case 6:
                    // TCS failed. reselect a server
                    reselectTcs();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Schedule retry on the current TCS server
     */
    private void scheduleRetry(boolean alreadyConnected) {
        Logger2.error("TCS Login retry required");

        // Unlike StateTCSLogin, this state keeps no retry counter or timer, so the limit comes
        // only from retryLogin; false falls back to reselection.
        boolean retryPossible = ConferenceManager.SingletonHolder.INSTANCE.session.retryLogin(this, alreadyConnected);

        if(!retryPossible)
        {
            new StringBuilder("Login retries to TCS ").append(ConferenceSession.SingletonHolder.INSTANCE.serverUrl).append(" timed out.");
            // Reselect another server
            reselectTcs();
        }
    }

    /**
     * Mark the current server as down and reselect TCS
     */
    private void reselectTcs() {
        Logger2.error("TCS Login reselection required");

        ConferenceSession session = ConferenceSession.SingletonHolder.INSTANCE;

        // The current serverUrl is marked down before TCS_RECONNECTION_STARTED is posted; this
        // state does not pick the next server itself.
        ConferenceManager.SingletonHolder.INSTANCE.session.markServerDown(session.serverUrl);

        postResult(ResultType.NOTIFICATION, EventCategory.GEN_CAT, EngineEvent.TCS_RECONNECTION_STARTED, null);
    }

    @Override
    public final boolean isCancelable()
    {
        return false;
    }


    @Override
    public String toString()
    {
        return "StateTCSSilentReLogin";
    }
}
