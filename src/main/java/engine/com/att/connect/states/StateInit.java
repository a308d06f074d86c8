package engine.com.att.connect.states;

import com.att.log.Logger2;
import engine.com.att.connect.MyProfile;
import engine.com.att.connect.accounts.Account;
import engine.com.att.connect.accounts.AccountStore;
import engine.com.att.util.PrefsStore;

/**
 * This State handles the initial State checks of the stored profile and account.
 */
public class StateInit extends BaseState
{
    /**
     * Set only by the two-argument constructor. The byte value itself is ignored.
     */
    private boolean checkOnEnter = false;

    /**
     * Class c'tor.
     * 
     * @param _stateMachine
     *            - the state machine object.
     */
    public StateInit(StateManager _stateMachine)
    {
        super(_stateMachine, StateId.StateInit);
    }

    /**
     * Class c'tor. The method {@link #isModeEnabled()} will be invoked on enter.
     * 
     * @param _stateMachine
     *            - the state machine object.
     * @param enterCheck
     *            - not used.
     */
    public StateInit(StateManager _stateMachine, byte enterCheck)
    {
        this(_stateMachine);
        this.checkOnEnter = true;
    }

    /**
     * Invokes {@link #isModeEnabled()} on enter if the state was created to do so.
     * 
     */
    @Override
    public final void onEnter()
    {
        super.onEnter();
        if (checkOnEnter)
        {
            // Runs the profile and account checks right away instead of waiting for a call.
            isModeEnabled();
        }
    }

    /**
     * This method checks is there got stores profile and user account.
     * 
     * @return true.
     */
    @Override
    public final boolean isModeEnabled()
    {
        Boolean isDataMissing = false;

        MyProfile profile = new MyProfile();
        profile.load();
        // The checks run in priority order: missing profile data first, then a missing default
        // account, then a trial account, then the upgrade flag. Only the first match reports.
        if (profile.isNameOrEmailMissing())
        {
            // profile data is missing
            isDataMissing = true;
        }

        new StringBuilder("isProfileDataMissing - return:").append(isDataMissing);

        if (isDataMissing)
        {
            postResult(ResultType.NOTIFICATION, 31);
        }
        else
        {
            Account acc = AccountStore.getInstance().getDefaultAccount();

            if (acc == null)
            {
                // No default account sends two notifications in sequence: 32, then 34 from
                // goIntroduction.
                postResult(ResultType.NOTIFICATION, 32);

                // need to do introduction
                goIntroduction();
            }
            else if (acc.isFtbn())
            {
                // A trial account also leads to the introduction, sending 35 and then 34.
                postResult(ResultType.NOTIFICATION, 35);

                // need to do introduction
                goIntroduction();
            }
            else if (PrefsStore.getInstance().getBoolean("APPLICATION_ACCOUNTS_UPGRADED", false))
            {
                Logger2.debug("move to upgrade state to handle accounts");
                postResult(ResultType.NOTIFICATION, 36);
            }
            else 
            { 
            	postResult(ResultType.NOTIFICATION, 33);
            }
        }

        return true;
    }

    /**
     * Sends notification 3.
     * 
     * @return true if executed successfully.
     */
    @Override
    public final boolean isAudioEnabled()
    {
        postResult(ResultType.NOTIFICATION, 3);

        return true;
    }

    /**
     * Notifies that an introduction is needed.
     * 
     * @return true.
     */
    @Override
    public final boolean goIntroduction()
    {
        Logger2.debug("need to do introduction");        
        postResult(ResultType.NOTIFICATION, 34);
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
        return "StateInit";
    }
}
