package engine.com.att.connect.states;

import com.att.log.Logger2;
import engine.com.att.connect.ConferenceManager;
import engine.com.att.connect.EngineEvent;
import engine.com.att.connect.EngineThread;
import engine.com.att.connect.EventCategory;
import engine.com.att.connect.http.HttpClient;
import engine.com.att.connect.http.HttpRequest;
import engine.com.att.connect.callcontrol.SpeedDialFactory;
import engine.com.att.connect.tcs.ConferenceSession;
import engine.com.att.connect.tcs.LogClientDetailsRequest;
import engine.com.att.connect.tcs.LoginRequest;

/*
    Send login request to TCS server
    When offsite, can get 'access denied - security code' request
 */
public class StateTCSLogin extends BaseState
{
    /**
     * Set to 3 on each entry and decremented once per LoginRequest response. The branches that
     * retry without counting add it back.
     */
    private int retriesLeft;
    /**
     * Holds Long.MAX_VALUE until the relogin timer starts. The already-connected branch starts
     * it if it is still unset.
     */
    private long firstReloginTime;

    public StateTCSLogin(StateManager aMachine) {
        super(aMachine, StateId.StateTCSLogin);
    }

    @Override
    public final void onEnter()
    {
        super.onEnter();

        Logger2.info("Starting TCS login,");

        // start the speed dial handling
        SpeedDialFactory.create().start();

        ConferenceSession session = ConferenceSession.SingletonHolder.INSTANCE;

        // create the API and connection clients on the engine thread
        session.primaryConnection = HttpClient.create("TCSManagerAPI", session.mediaSender, EngineThread.InstanceHolder.instance.thread.getLooper(), 1);
        // The API client is created with last argument 1 and the connection client with 2, both on
        // the engine thread's Looper.
        session.secondaryConnection = HttpClient.create("TcsOpenConnection_", session.mediaReceiver,
                EngineThread.InstanceHolder.instance.thread.getLooper(), 2);

        ConferenceManager.ConferenceSession s = ConferenceManager.SingletonHolder.INSTANCE.session;

        // All session fields are set before login() is called below.
        session.sessionId = s.serverInfo.uniqueVaccId;
        // Example: vaccUrl "base" and uniqueVaccId "s1" give serverHost "base/s1".
        session.serverHost = s.serverInfo.vaccUrl + "/" + s.serverInfo.uniqueVaccId;
        session.sequence = s.connectionInfo.internalEventId;
        session.userAgent = s.clientInfo.logSid;
        session.serverPath = s.credentials.meetingKey;

        // reset the retry counters
        retriesLeft = 3;
        // Long.MAX_VALUE marks the relogin timer as not started.
        firstReloginTime = Long.MAX_VALUE;

        // StateTCSLogin passes true here. StateTCSSilentReLogin passes false.
        ConferenceManager.SingletonHolder.INSTANCE.session.login(this, true);
    }


    @Override
    public final void onStateChanged(HttpRequest req)
    {
        // ignore responses when the state is not active
        if(!isAlive())
        {
            Logger2.debug(" not alive - ignore response when in State with ID: " + stateId.ordinal());
            return;
        }

        if(req instanceof LoginRequest)
        {
            // Every LoginRequest response costs one retry, whatever its state. State 3 and uid -1
            // give it back.
            LoginRequest lreq = (LoginRequest) req;

            // decrease the number of retries
            retriesLeft--;

            switch (lreq.state)
            {
                case 2:
                    int uid = lreq.resultCode;
                    int sequence = ConferenceSession.SingletonHolder.INSTANCE.sequence;

                    Logger2.info(" uid: " + uid + " internalEventId=" + sequence + " isRetryRequired: "+ lreq.sessionClosed);

                    // sessionClosed is checked before overloaded and uid, so a closed session
                    // retries even when the uid is valid.
                    if(lreq.sessionClosed)
                    {
                        scheduleRetry(false);
                        break;
                    }

                    // An overloaded server skips the uid checks and reaches reselectTcs below.
                    if(!lreq.overloaded)
                    {
                        // uid -1 retries without using up a retry. Any other negative uid
                        // reselects a server. A uid of zero or more is a successful login.
                        if(uid == -1)
                        {
                            // retry immediately
                            retriesLeft++;
                           scheduleRetry(false);
                            break;
                        }
                        else if(uid < 0)
                        {
                            Logger2.error( "TCS Failed to login user: " + uid + " internalEventId=" + sequence);
                            reselectTcs();
                            break;
                        }
                        else
                        {
                            Logger2.info("TCS successfully logged in: UID = " + uid + " internalEventId=" + sequence);
                            // The conference is started before loggedIn is set and before SUCCESS
                            // is sent. The client details request has no listener, so its response
                            // is not handled here.
                            ConferenceSession.SingletonHolder.INSTANCE.startConference(uid);
                            ConferenceManager.SingletonHolder.INSTANCE.session.loggedIn = true;
                            ConferenceSession conferenceSession = ConferenceSession.SingletonHolder.INSTANCE;
                            LogClientDetailsRequest logRequest = new LogClientDetailsRequest(conferenceSession.conferenceId);
                            conferenceSession.primaryConnection.send(logRequest, null);
                            postResult(ResultType.SUCCESS, null, null);
                            break;
                        }
                    }
                    reselectTcs();
                    break;
                case 3:
                    // State 3 retries on the same server without consuming a retry.
                    retriesLeft++;
                    scheduleRetry(false);
                    break;
                case 4:
                    int errorId = lreq.errorId;
                    int subErrorId = lreq.errorSubId;
                    String str = lreq.errorText;
                    Logger2.error("TCSLoginError: [TCSUrl=" + ConferenceSession.SingletonHolder.INSTANCE.serverUrl + "] [eId="+errorId+"] [esId=" +subErrorId+ "] [eStr=" + str + "]");
                   switch(errorId) {
                            case 63:
                            case 89:
                                // waiting room - retry on the same TCS server
                                postResult(ResultType.NOTIFICATION, EventCategory.GEN_CAT, EngineEvent.TCS_LOGIN_WAITING_ROOM, null);
                                scheduleRetry(true);
                               break;
                            case 66:
                            case 67:
                            case 68:
                           case 64:
                               Logger2.error("TCS Login Security code: " + errorId);
                               // Of the four security code errors, only 67 forbids entering a
                               // code. No retry is scheduled; the next login comes from
                               // canPerformAction or loginWithSecurityCode.
                               boolean allowedToEnterCode = (errorId == 66 || errorId == 68 || errorId == 64);
                               postResult(ResultType.NOTIFICATION, EventCategory.GEN_CAT, EngineEvent.TCS_ENTER_SECURITY_CODE, allowedToEnterCode);
                               break;
                            case 51:
                            case 3:
                            case 61:
                                // Reselect another server
                                reselectTcs();
                                break;
                           // already connected
                            case 2:
                                // retriesLeft is 0 when no retries remain. In that case the
                                // failure is reported at once.
                                if(retriesLeft == 0)
                                {
                                    Logger2.error("No more retries - notify TCS login failed.");
                                    postResult(ResultType.NOTIFICATION, EventCategory.GEN_CAT, EngineEvent.TCS_ERROR_LOGIN_FAILED, new ConferenceManager.ConferenceManagerError(subErrorId, str, errorId));
                                }
                                else {
                                    if(firstReloginTime == Long.MAX_VALUE)
                                    {
                                        firstReloginTime = System.currentTimeMillis();
                                    }
                                    long deltaCurrentTimeMsAndFirstRelogin = System.currentTimeMillis() - firstReloginTime;
                                    // The retry goes ahead while at most 40000 ms have passed or
                                    // retriesLeft is not negative, and failure needs both limits
                                    // exceeded. The timer starts at the first such reply if it
                                    // was not started yet.
                                    if(deltaCurrentTimeMsAndFirstRelogin <= 40000 || retriesLeft >= 0) {
                                        scheduleRetry(true);
                                        break;
                                    }
                                    Logger2.info("User is already connected to the event. login failed for more than 40 seconds.");
                                    // notify login failed - 40 sec passed and we still get the same error
                                    postResult(ResultType.NOTIFICATION, EventCategory.GEN_CAT, EngineEvent.TCS_ERROR_LOGIN_FAILED, new ConferenceManager.ConferenceManagerError(subErrorId, str, errorId));
                                }
                                break;
                            default:
                                // we notify on unsupported errors
                                postResult(ResultType.NOTIFICATION, EventCategory.GEN_CAT, EngineEvent.TCS_ERROR_LOGIN_FAILED, new ConferenceManager.ConferenceManagerError(subErrorId, str, errorId));
                                break;
                        }
                    break;
                case 5:
                    // failure, reselect a server
                    reselectTcs();
                    break;
                case 6:
                    // State 6 retries on the same server while retries remain after the decrement.
                    // From entry, the third state-6 reply leaves 0 and reselects.
                    if(retriesLeft > 0)
                    {
                        scheduleRetry(true);
                        break;
                    }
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
    private void scheduleRetry(boolean alreadyConnected)
    {
        Logger2.error("TCS Login retry required");

        // on the first relogin request start counting the time spent on relogin
        if(!alreadyConnected && retriesLeft == 2)
        {
            // Only a counted retry (alreadyConnected false) with retriesLeft at 2 starts the
            // timer. Waiting-room and already-connected retries pass true and do not set it here.
            firstReloginTime = System.currentTimeMillis();
        }

        // When retryLogin returns false, no retry is scheduled here, and the current server is
        // marked down and reselection starts.
        boolean retryPossible = ConferenceManager.SingletonHolder.INSTANCE.session.retryLogin(this, alreadyConnected);

        if(!retryPossible)
        {
            Logger2.info("Login retries to TCS " + ConferenceSession.SingletonHolder.INSTANCE.serverUrl +" timed out.");

            // Reselect another server
            reselectTcs();
        }
    }

    /**
     * Mark the current server as down and reselect TCS
     */
    private void reselectTcs()
    {
        Logger2.error("TCS Login reselection required");

        ConferenceSession session = ConferenceSession.SingletonHolder.INSTANCE;

        // The current URL is marked down before TCS_RECONNECTION_STARTED is sent.
        ConferenceManager.SingletonHolder.INSTANCE.session.markServerDown(session.serverUrl);

        postResult(ResultType.NOTIFICATION, EventCategory.GEN_CAT, EngineEvent.TCS_RECONNECTION_STARTED, null);
    }

    //API to user to perform an action after an error on login
    @Override
    public final boolean canPerformAction()
    {
        // Login runs again with the stored session data, and the method always returns true. The
        // result arrives through onStateChanged.
        ConferenceManager.SingletonHolder.INSTANCE.session.login(this, true);
        return true;
    }

    @Override
    public final boolean loginWithSecurityCode(String securityCode)
    {
        ConferenceManager.ConferenceSession sessionInfo = ConferenceManager.SingletonHolder.INSTANCE.session;
        // The entered text is stored as sessionToken before login is called again.
        sessionInfo.sessionToken = securityCode;
        sessionInfo.login(this, true);
        return true;
    }

    @Override
    public final boolean isCancelable()
    {
        return false;
    }


    @Override
    public String toString()
    {
        return "StateTCSLogin";
    }
}
