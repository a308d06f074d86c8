package engine.com.att.connect.states;

import com.att.log.Logger2;
import engine.com.att.connect.ActivationUriParser;
import engine.com.att.connect.EngineEvent;
import engine.com.att.connect.EventCategory;
import engine.com.att.connect.MyProfile;
import engine.com.att.connect.accounts.AccountActivator;
import engine.com.att.connect.ftbn.FtbnCreateTrialUserRequest;
import engine.com.att.connect.ftbn.FtbnCreateFreeTrialUserResponse;
import engine.com.att.connect.ftbn.FtbnGetFreeTrialActivationDataRequest;
import engine.com.att.connect.ftbn.FtbnGetFreeTrialActivationDataResponse;
import engine.com.att.connect.ftbn.FtbnManager;
import engine.com.att.connect.accountstate.RetryInfo;
import engine.com.att.connect.network.NetworkMonitor;
import engine.com.att.connect.http.HttpRequest;

import java.util.Arrays;

/**
 * This State creates a free trial account and polls for its activation data.
 */
public class StateFtbnSignIn extends BaseState
{
    /**
     * Kept so the state can reach the request queue and shut the machine down on exit.
     */
    private StateManager stateMachine;

    /**
     * Passes a state change of the create request to the base state handler.
     */
    static void forwardCreateStateChange(StateFtbnSignIn state, HttpRequest request)
    {
        state.superOnStateChanged(request);
    }

    /**
     * Passes a state change of the polling request to the base state handler.
     */
    static void forwardPollStateChange(StateFtbnSignIn state, HttpRequest request)
    {
        state.superOnStateChanged(request);
    }

    /**
     * Class c'tor.
     * 
     * @param _stateMachine - the state machine object.
     */
    public StateFtbnSignIn(StateManager _stateMachine)
    {
        super(_stateMachine, StateId.StateFtbnSignIn);
        this.stateMachine = _stateMachine;
    }

    /**
     * The enter state action. Setup the state parameters.
     * 
     */
    @Override
    public final void onEnter()
    {
        super.onEnter();

        // in case there is no FTBN token, we need to create it
        String ftbnToken = FtbnManager.INSTANCE.getAccountToken();

        // With no stored token, a new trial account is created. Otherwise the existing token is
        // reused and only polling resumes.
        if (ftbnToken == null)
        {
            isAudioEnabled();
        }
        else
        {
            Logger2.debug("There is existing Ftbn token, start polling.");
            postResult(ResultType.NOTIFICATION, EventCategory.GEN_CAT, EngineEvent.FTBN_POLLING_STARTED, "");
            // A zero delay polls at once, with the max interval kept from the create response.
            FtbnManager.INSTANCE.startPolling(0L, FtbnManager.INSTANCE.getMaxPollIntervalMillis());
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
        // Leaving this state shuts the whole state machine down.
        stateMachine.shutdown();
    }

    /**
     * Moves to the init state.
     * 
     * @return true if executed successfully.
     */
    @Override
    public final boolean isModeEnabled()
    {
        Logger2.debug("move to init state");
        postResult(ResultType.NOTIFICATION, EventCategory.GEN_CAT, EngineEvent.INIT_FTBN_FLOW, "");
        return true;
    }

    /**
     * Sends the request that creates a free trial account.
     * 
     * @return true if executed successfully.
     */
    @Override
    public final boolean isAudioEnabled()
    {
        // The profile is reloaded on each call so the request carries the current name and email.
        MyProfile myProfile = new MyProfile();
        myProfile.load();

        // check for network data availability
        if (!NetworkMonitor.getInstance().isDataConnected())
        {
            Logger2.error("error in creating Free Trial account: No Network");
            // no network error
            postResult(ResultType.FAILURE, 0);
        }
        else
        {
            Logger2.debug("Sending FtbnCreateFreeTrialUserRequest");

            FtbnCreateTrialUserRequest createFreeTrialRequest = new FtbnCreateTrialUserRequest(myProfile.firstName, myProfile.lastName, myProfile.email);
            stateMachine.requestQueue.send(createFreeTrialRequest, new FtbnSignInListener(this));
        }

        return true;
    }

    /**
     * Polls for the free trial account activation data.
     * 
     * @param ftbnTransactionId - the FTBN token to poll with.
     * @return true if executed successfully.
     */
    @Override
    public final boolean isTextAudioEnabled(String ftbnTransactionId)
    {
        // The email is sent with every poll, so the profile is reloaded each time.
        MyProfile myProfile = new MyProfile();
        myProfile.load();

        // check for network data availability
        if (!NetworkMonitor.getInstance().isDataConnected())
        {
            Logger2.error("error in polling Free Trial account activation data: No Network." );
            // no network error
            postResult(ResultType.FAILURE, 0);
        }
        else
        {
            FtbnGetFreeTrialActivationDataRequest getFreeTrialAccountDataRequest = new FtbnGetFreeTrialActivationDataRequest(ftbnTransactionId,
                    myProfile.email);

            stateMachine.requestQueue.send(getFreeTrialAccountDataRequest, new FtbnSignInResponseListener(this));
        }

        return true;
    }

    /**
     * Handle polling timeout for FTBN flow.
     * 
     * @return true if executed successfully.
     */
    @Override
    public final boolean isVideoEnabled()
    {
        Logger2.debug("Ftbn polling time expired. notifying.");

        postResult(ResultType.NOTIFICATION, EventCategory.GEN_CAT, EngineEvent.FTBN_POLLING_TIME_EXPIRED, "");
        // The notification goes out before polling stops.
        FtbnManager.INSTANCE.stopPolling();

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
        return "StateFtbnSignIn";
    }

    /**
     * Handles the response of the create free trial user request.
     */
    static void onCreateTrialUserResponse(StateFtbnSignIn state, FtbnCreateFreeTrialUserResponse response)
    {
        // A result code of 0 is success. Any other code carries an FtbnError that decides whether
        // to retry.
        if (response.state == 0)
        {
            Logger2.debug("Got response for FtbnCreateFreeTrialUserRequest, scheduling poll");
            state.postResult(ResultType.SUCCESS, 200);
            // The token and interval are stored before polling starts. A later onEnter then finds
            // the token and resumes polling instead of creating another account.
            FtbnManager.INSTANCE.setAccountToken(response.userTransactionId);
            int maxPollInterval = response.pollMaxTimeoutDuration;
            FtbnManager.INSTANCE.setMaxPollIntervalMillis(maxPollInterval);
            state.postResult(ResultType.NOTIFICATION, EventCategory.GEN_CAT, EngineEvent.FTBN_POLLING_STARTED, "");
            FtbnManager.INSTANCE.startPolling(response.pollInterval, maxPollInterval);
        }
        else
        {
            RetryInfo error = response.errorData;
            Logger2.error("error in creating Free Trial account: " + String.valueOf(Arrays.asList(error.getErrors())));
            RetryInfo.RetryType retryType = RetryInfo.RetryType.fromCode(error.retryType);
            // RESTART and RECALL both resend the create request at once, with no delay. Any other
            // type sends no result.
            switch (retryType)
            {
                case NO:
                    Logger2.debug("According to retryType [No] doing no retry");
                    state.postResult(ResultType.FAILURE, RetryInfo.getFirstErrorCode(error));
                    break;
                case RESTART:
                    Logger2.debug("According to retryType [Restart] restarting registration.");
                    state.isAudioEnabled();
                    break;
                case RECALL:
                    Logger2.debug("According to retryType [Recall] retrying.");
                    state.isAudioEnabled();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Handles the response of the free trial activation data polling request.
     */
    static void onActivationDataResponse(StateFtbnSignIn state, FtbnGetFreeTrialActivationDataResponse response)
    {
        String status = response.responseCode;
        if (response.state == 0)
        {
            // Only the exact, case-sensitive status "Succeeded" ends polling. Every other status
            // schedules the next poll with the server's interval.
            if ("Succeeded".equals(status))
            {
                Logger2.debug("Got response for FtbnGetFreeTrialActivationDataRequest, Succeeded, notifying and nullifying token.");
                // Polling stops before activation starts so that no further poll is scheduled
                // while the account is activated.
                FtbnManager.INSTANCE.stopPolling();
                ActivationUriParser accountData = response.activationInformation.buildConnection();
                new AccountActivator(accountData, new AccountActivationListener(state, accountData)).start();
            }
            else
            {
                int pollInterval = response.secondsTillNextPoll;
                Logger2.debug("Got response for FtbnGetFreeTrialActivationDataRequest, " + status
                        + ", scheduling poll in " + pollInterval + " seconds.");
                FtbnManager.INSTANCE.schedulePoll(pollInterval);
            }
        }
        else
        {
            RetryInfo error = response.errorData;
            Logger2.error("error in polling Free Trial account activation data: "
                    + String.valueOf(Arrays.asList(error.getErrors())));
            RetryInfo.RetryType retryType = RetryInfo.RetryType.fromCode(error.retryType);
            // Unlike the create path, RECALL keeps the existing token and waits error.retryDelay.
            // RESTART drops polling and creates a new account.
            switch (retryType)
            {
                case NO:
                    Logger2.debug("According to retryType [No] doing no retry");
                    FtbnManager.INSTANCE.stopPolling();
                    state.postResult(ResultType.FAILURE, RetryInfo.getFirstErrorCode(error));
                    break;
                case RESTART:
                    Logger2.debug("According to retryType [Restart] restarting registration.");
                    FtbnManager.INSTANCE.stopPolling();
                    state.isAudioEnabled();
                    break;
                case RECALL:
                    Logger2.debug("According to retryType [Recall] retrying with existing token.");
                    FtbnManager.INSTANCE.schedulePoll(error.retryDelay);
                    break;
                default:
                    break;
            }
        }
    }

    private void superOnStateChanged(HttpRequest request)
    {
        super.onStateChanged(request);
    }
}
