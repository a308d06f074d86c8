/*
 * Logs in through the gateway and stores what the login returns in the shared conference session.
 * On entry it starts the wake lock service when an application object exists, starts the
 * GatewayManager and sends a login request with the manager's current legal-notice flag. The reply
 * comes back in onStateChanged, which copies each present LoginResult field into
 * ConferenceManager's session and posts SUCCESS with the result code. Failed or exceptional
 * requests post FAILURE, and exceptions while starting or sending post EXCEPTION. reset resends
 * the login with the legal notice marked accepted. StateNegotiation later reads session.error and
 * session.serviceUrl written here.
 */
package engine.com.att.connect.states;

import android.content.Intent;
import com.att.log.Logger2;
import engine.com.att.connect.ConferenceManager;
import engine.com.att.connect.WakeLockService;
import engine.com.att.connect.gateway.GatewayManager;
import engine.com.att.connect.gateway.LoginRequest;
import engine.com.att.connect.gateway.LoginResult;
import engine.com.att.connect.http.HttpRequest;
import engine.com.att.connect.model.Credentials;
import engine.com.att.connect.model.LogInfo;
import engine.com.att.connect.model.LoginInfo;
import engine.com.att.connect.model.MeetingInfo;
import engine.com.att.connect.model.NegotiateInformation;
import engine.com.att.connect.model.PersonInfo;
import engine.com.att.connect.model.PollingInfo;
import engine.com.att.connect.model.ServerConfig;
import engine.com.att.connect.model.TerminateInformation;

import java.net.URL;

/**
 * This State performs the GG login.
 */
public class StateGGLogin extends BaseState
{
    /**
     * Class c'tor.
     * 
     * @param _stateMachine
     *            - the state machine object.
     */
    public StateGGLogin(StateManager _stateMachine)
    {
        super(_stateMachine, StateId.StateGGLogin);
    }

    /**
     * The enter state action. Starts the wake lock service and sends the GG login request.
     * 
     */
    @Override
    public final void onEnter()
    {
        super.onEnter();
        ConferenceManager app = ConferenceManager.SingletonHolder.INSTANCE;
        // With no application object the wake lock service is skipped, but the login still goes
        // ahead.
        if (app.application != null)
            //run wake lock service to keep wake lock
            app.application.startService(new Intent(app.application, WakeLockService.class));

        GatewayManager gm = GatewayManager.Holder.instance;
        try
        {
            Logger2.info("Start GG login");
            // start() runs before sendRequest, and an exception from either lands in the catch
            // below, which posts EXCEPTION with a null code and the exception attached.
            gm.start();
            // send GG login request
            gm.sendRequest(this, gm.legalNoticeAccepted);
        }
        catch (Exception ex)
        {
            Logger2.warn(" can not start GG login, transferring to terminating state...");
            postResult(ResultType.EXCEPTION, null, ex);
        }
    }

    /**
     * The state exit action.
     * 
     */
    @Override
    public final void onExit()
    {
        super.onExit();
        GatewayManager gm = GatewayManager.Holder.instance;
    }

    /**
     * This response handler captures every GG login response notification and processes it in state mode.
     * 
     * @param request
     *            - request the response is related to.
     */
    @Override
    public final void onStateChanged(HttpRequest request)
    {
        Logger2.verbose(" got response with request: " + request + " with state: " + request.state);

        // A reply that arrives once this state is no longer alive returns before any session field
        // is written, so it cannot change the session.
        if (!isAlive())
        {
            Logger2.notice(" not alive - ignore response when in State with ID: " + stateId.ordinal());
            return;
        }

        // Only LoginRequest replies are handled here; any other request returns at once and is not
        // passed to the base handler either.
        if (!(request instanceof LoginRequest))
            return;

        switch (request.state)
        {
            case 2:
                LoginResult resp = ((LoginRequest) request).response;

                ConferenceManager.ConferenceSession session = ConferenceManager.SingletonHolder.INSTANCE.session;

                // Each field is copied only when present, so a field missing from this reply
                // leaves the session's earlier value in place rather than clearing it.
                Object value = resp.getField(LoginResult.FIELD_EES_INFO);
                if (value != null)
                    session.clientInfo = (LogInfo) value;
                value = resp.getField(LoginResult.FIELD_EVENT_CONNECTION_INFO);
                if (value != null)
                    session.connectionInfo = (ServerConfig) value;
                value = resp.getField(259);
                if (value != null)
                    session.credentials = (MeetingInfo) value;
                value = resp.getField(LoginResult.FIELD_FALLBACK_URL);
                // This URL is what StateNegotiation reduces to scheme, host and first path segment
                // when it reports the host role.
                if (value != null)
                    session.serviceUrl = (URL) value;
                value = resp.getField(LoginResult.FIELD_GUEST_EMAIL);
                if (value != null)
                    session.googleProfile = (PersonInfo) value;
                value = resp.getField(LoginResult.FIELD_HOST_CREDENTIALS);
                if (value != null)
                    session.primaryCredentials = (Credentials) value;
                value = resp.getField(LoginResult.FIELD_HOST_EMAIL);
                if (value != null)
                    session.savedCredentials = (PersonInfo) value;

                // The negotiate information is stored in session.error, which StateNegotiation
                // reads on entry to decide between the host-role and error notifications.
                value = resp.getField(LoginResult.FIELD_NEGOTIATE_INFO);
                if (value != null)
                    session.error = (NegotiateInformation) value;
                value = resp.getField(LoginResult.FIELD_TERMINATE_INFO);
                if (value != null)
                    session.options = (TerminateInformation) value;
                value = resp.getField(277);
                if (value != null)
                    session.state = (Integer) value;
                value = resp.getField(LoginResult.FIELD_VERSION);
                if (value != null)
                    session.mode = (Integer) value;
                value = resp.getField(LoginResult.FIELD_WAITING_ROOM_INFO);
                if (value != null)
                    session.sessionInfo = (PollingInfo) value;
                value = resp.getField(LoginResult.FIELD_USER_DETAILS);
                if (value != null)
                    session.loginParams = (LoginInfo) value;

                // FIELD_RESULT is unboxed without a null check, so a successful reply is expected
                // to carry it.
                final int errorType = (Integer) resp.getField(LoginResult.FIELD_RESULT);
                // FIELD_EVENT_CONNECTION_INFO is read again only for the log line. The log shows 0
                // when it is absent.
                final ServerConfig serverConfig = (ServerConfig) resp.getField(LoginResult.FIELD_EVENT_CONNECTION_INFO);
                Logger2.info("GG Login completed successfully, result id=" + errorType + " internalEventId=" + (serverConfig != null ? serverConfig.internalEventId : 0));
                // FIELD_RESULT becomes the result code and FIELD_LEGAL_NOTICE_TEXT is passed along as
                // the result payload.
                postResult(ResultType.SUCCESS, errorType, resp.getField(LoginResult.FIELD_LEGAL_NOTICE_TEXT));

                break;

            case 4:
                Logger2.warn("GG login failed. response code=" + request.getResponseCode());
                // The request itself is the payload of the FAILURE result, with no throwable.
                postResult(ResultType.FAILURE, request, null);
                break;

            case 6:
                // the request completed with an exception
                Logger2.warn("GG login failed with exception " + request.error.error.getMessage());
                // The same throwable is both logged and attached to the FAILURE result.
                postResult(ResultType.FAILURE, request, request.error.error);
                break;

            default:
                Logger2.trace(" ignoring response - got response with request: " + request + " with unattended state.");
                // Any other request state is left to the base class handler.
                super.onStateChanged(request);
                break;
        }
    }

    /**
     * @return true if login is cancelable.
     */
    @Override
    public final boolean isCancelable()
    {
        // Login is not cancelable; StateNegotiation, by contrast, returns true.
        return false;
    }

    /**
     * Sends another login request after the legal notice was accepted.
     * 
     */
    @Override
    public final void reset()
    {
        try
        {
            Logger2.info("Send another login after legal notice accept");
            GatewayManager gm = GatewayManager.Holder.instance;

            // Unlike onEnter, this does not call start() again and sends true instead of
            // gm.legalNoticeAccepted; the reply is handled by the same onStateChanged.
            gm.sendRequest(this, true);
        }
        catch (Exception ex)
        {
            Logger2.warn(" failed login with leagal notice, transferring to terminating state...");
            // Failure is reported the same way as in onEnter: EXCEPTION with a null code and the
            // exception.
            postResult(ResultType.EXCEPTION, null, ex);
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
        return "StateGGLogin";
    }
}
