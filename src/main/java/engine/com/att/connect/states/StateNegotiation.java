/*
 * Decides what follows the gateway login from the negotiate information that StateGGLogin stored
 * in session.error. When the first error code is 3 or 7 it builds a meeting URL from the session's
 * service URL and posts CURRENT_USER_HAS_HOST_ROLE with it. In every other case, including missing
 * information or an empty error list, it posts GG_LOGIN_NEGOTIATE with that information. While the
 * state is alive, fetchAccounts starts an accounts lookup, and replies to ResolveAccountRequest
 * are turned into account notifications in onStateChanged.
 */
package engine.com.att.connect.states;

import android.net.Uri;
import com.att.log.Logger2;
import engine.com.att.connect.ConferenceManager;
import engine.com.att.connect.EngineEvent;
import engine.com.att.connect.EventCategory;
import engine.com.att.connect.acc.ResolveAccountRequest;
import engine.com.att.connect.ftbn.AccountsHandler;
import engine.com.att.connect.model.NegotiateInformation;
import engine.com.att.connect.http.HttpRequest;

import java.net.URL;
import java.util.List;

public class StateNegotiation extends BaseState
{

    /**
     * Class c'tor.
     *
     * @param _stateMachine - the state machine object.
     */
    public StateNegotiation(StateManager _stateMachine)
    {
        super(_stateMachine, StateId.StateNegotiation);
    }

    @Override
    public final void onEnter()
    {
        super.onEnter();

        ConferenceManager.ConferenceSession session = ConferenceManager.SingletonHolder.INSTANCE.session;
        NegotiateInformation preferences = session.error;

        // A null NegotiateInformation is itself the payload of the error notification, so
        // listeners may receive null.
        if (
            // check if we have no negotiate host information
            preferences == null ||
                // or no errors field in it
                preferences.errors == null || preferences.errors.isEmpty())
        {
            reportError(preferences);
            return;
        }

        // Only the first code decides; later codes in the list are ignored.
        Integer firstError = preferences.errors.get(0);

        // only the error codes 3 and 7 mean that the current user has the host role
        if (firstError != 3
                &&
                firstError != 7)
        {
            reportError(preferences);
            return;
        }

        Logger2.info("negotiate state with host role, that started meeting from link");

        URL serviceUrl = session.serviceUrl;
        String meetingUrl;
        if (serviceUrl != null)
        {
            Uri uri = Uri.parse(serviceUrl.toString());
            meetingUrl = uri.getScheme() + "://" + uri.getHost() + "/" + (uri.getPathSegments().isEmpty() ? "" : uri.getPathSegments().get(0));
        }
        else
        {
            // With no service URL the host-role notification is still posted, with a null payload.
            meetingUrl = null;
        }

        postResult(ResultType.NOTIFICATION, EventCategory.GEN_CAT, EngineEvent.CURRENT_USER_HAS_HOST_ROLE, meetingUrl);
    }

    private void reportError(NegotiateInformation preferences)
    {
        Logger2.info("negotiate state with error");
        postResult(ResultType.NOTIFICATION, EventCategory.GEN_CAT, EngineEvent.GG_LOGIN_NEGOTIATE, preferences);
    }

    @Override
    public final void onStateChanged(HttpRequest request)
    {
        Logger2.verbose(" got response with request: " + request + " with state: " + request.state);

        if (!isAlive())
        {
            Logger2.notice(" not alive - ignore response when in State with ID: " + stateId.ordinal());
            return;
        }

        List<String> urls;

        // Used to handle the state changes
        switch (request.state)
        {
            // Request completed successfully
            case 2:
                // Only ResolveAccountRequest replies produce notifications; state 2 passes the
                // resolved account URL list as the payload.
                if (request instanceof ResolveAccountRequest)
                {
                    urls = ((ResolveAccountRequest) request).accountUrls;
                    postResult(ResultType.NOTIFICATION, EventCategory.ACCOUNT_CAT, EngineEvent.CSC_RESOLVE_ACCOUNT_SUCCEEDED, urls);
                }
                break;

            // Request completed with error
            case 4:
                // States 4 and 6 both post the same failure notification with an empty string
                // payload; unlike StateGGLogin, other states are not passed to the base handler.
                if (request instanceof ResolveAccountRequest)
                    postResult(ResultType.NOTIFICATION, EventCategory.ACCOUNT_CAT, EngineEvent.CSC_RESOLVE_ACCOUNT_FAILURE, "");
                break;

            // Request completed with exception
            case 6:
                if (request instanceof ResolveAccountRequest)
                    postResult(ResultType.NOTIFICATION, EventCategory.ACCOUNT_CAT, EngineEvent.CSC_RESOLVE_ACCOUNT_FAILURE, "");
                break;

            default:
                break;
        }
    }

    @Override
    public final boolean isCancelable()
    {
        return true;
    }


    /**
     * Handles get account list request
     *
     * @param emailAddress    - account email address
     * @param tag            - tag written to the log
     *
     */
    @Override
    public final boolean fetchAccounts(String emailAddress, String tag)
    {
        try
        {

            // create a CCS push listener
            GetAccountsNotificationListener pushListener = new GetAccountsNotificationListener(this);

            // Results arrive through GetAccountsNotificationListener; an exception while sending
            // is only logged, and the method still returns true, unlike StateOffline, which
            // returns false.
            AccountsHandler.INSTANCE.fetchAccounts(emailAddress, pushListener, tag);
        } catch (Exception e)
        {
            Logger2.notice(e, "Failed to send CCS get Accounts request.");

        }

        return true;
    }


    /**
     * Returns state's name.
     *
     * @return Name as a string.
     */
    @Override
    public String toString()
    {
        return "StateNegotiation";
    }
}
