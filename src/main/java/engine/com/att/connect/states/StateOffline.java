package engine.com.att.connect.states;

import com.att.appsharing.debug.MemoryDiagnostics;
import com.att.log.Logger2;
import engine.com.att.connect.EngineEvent;
import engine.com.att.connect.EventCategory;
import engine.com.att.connect.Participant;
import engine.com.att.connect.ParticipantManager;
import engine.com.att.connect.acc.ResolveAccountRequest;
import engine.com.att.connect.ftbn.AccountsHandler;
import engine.com.att.connect.http.HttpRequest;

import java.util.List;

/**
 * This State handles the offline mode.
 */
public class StateOffline extends BaseState
{
    /**
     * Class c'tor.
     * 
     * @param _stateMachine
     *            - the state machine object.
     */
    public StateOffline(StateManager _stateMachine)
    {
        super(_stateMachine, StateId.StateOffline);
    }

    /**
     * The enter state method.
     * 
     */
    @Override
    public final void onEnter()
    {
        super.onEnter();
        // Memory is logged on both entry and exit, so the two snapshots bracket the offline
        // period.
        MemoryDiagnostics.logMemory();
        postResult(ResultType.NOTIFICATION, EventCategory.GEN_CAT, EngineEvent.ENTERED_OFFLINE_STATE, "");
    }

    /**
     * The exit state method.
     * 
     */
    @Override
    public final void onExit()
    {
        super.onExit();
        // The cast picks the Participant overload for the null argument.
        ParticipantManager.getInstance().setActiveSpeaker((Participant) null); // clear active speaker
        MemoryDiagnostics.logMemory();
    }

    /**
     * This response handler captures every resolve account response notification and processes it in state mode.
     * 
     * @param request
     *            - request the response is related to.
     */
    @Override
    public final void onStateChanged(HttpRequest request)
    {
        Logger2.verbose(" got response with request: " + request + " with state: " + request.state);

        if (!isAlive())
        {
            Logger2.notice(" not alive - ignore response when in State with ID: " + stateId.ordinal());
            return;
        }

        // Used to handle the request state
        List<String> urls;
        switch (request.state)
        {
            case 2: // Request completed successfully
                // Only ResolveAccountRequest responses produce notifications. Other request types
                // are ignored.
                if (request instanceof ResolveAccountRequest)
                {
                    urls = ((ResolveAccountRequest) request).accountUrls;
                    postResult(ResultType.NOTIFICATION, EventCategory.ACCOUNT_CAT, EngineEvent.CSC_RESOLVE_ACCOUNT_SUCCEEDED, urls);
                }
                break;
            case 4: // Request completed with error
                if (request instanceof ResolveAccountRequest)
                    postResult(ResultType.NOTIFICATION, EventCategory.ACCOUNT_CAT, EngineEvent.CSC_RESOLVE_ACCOUNT_FAILURE, "");
                break;
            // State 5 reports the same failure as error and exception.
            case 5:
                if (request instanceof ResolveAccountRequest)
                    postResult(ResultType.NOTIFICATION, EventCategory.ACCOUNT_CAT, EngineEvent.CSC_RESOLVE_ACCOUNT_FAILURE, "");
                break;
            case 6: // Request completed with exception
                if (request instanceof ResolveAccountRequest)
                    postResult(ResultType.NOTIFICATION, EventCategory.ACCOUNT_CAT, EngineEvent.CSC_RESOLVE_ACCOUNT_FAILURE, "");
                break;
            default:
                break;
        }
    }

    /**
     * Sends the CCS get accounts request.
     * 
     * @return true if executed successfully.
     */
    @Override
    public final boolean fetchAccounts(String emailAddress, String tag)
    {
        try
        {
            // The result arrives through the offline listener. Exceptions from sending are
            // logged and the method returns false.
            AccountsHandler.INSTANCE.fetchAccounts(emailAddress, new GetAccountsOfflineListener(this), tag);
        }
        catch (Exception e)
        {
            Logger2.notice(e, "Failed to send CCS get Accounts request.");
            return false;
        }

        return true;
    }

    /**
     * Sends success result 2.
     * 
     * @return true if executed successfully.
     */
    @Override
    public final boolean isModeEnabled()
    {
        // Each action reports its own SUCCESS code (1 to 4), so the receiver can tell which one
        // was invoked.
        postResult(ResultType.SUCCESS, 2);
        return true;
    }

    /**
     * Sends success result 1.
     * 
     * @return true if executed successfully.
     */
    @Override
    public final boolean goIntroduction()
    {
        postResult(ResultType.SUCCESS, 1);
        return true;
    }

    /**
     * Sends success result 3.
     * 
     * @return true if executed successfully.
     */
    @Override
    public final boolean isAudioEnabled()
    {
        postResult(ResultType.SUCCESS, 3);
        return true;
    }

    /**
     * Reports success code 4.
     */
    @Override
    public final boolean isHostAvailable()
    {
        postResult(ResultType.SUCCESS, 4);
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
        return "StateOffline";
    }
}
