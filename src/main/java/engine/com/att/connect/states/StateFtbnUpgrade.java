package engine.com.att.connect.states;

import com.att.log.Logger2;
import engine.com.att.connect.accounts.Account;
import engine.com.att.connect.accounts.AccountStore;
import engine.com.att.connect.ftbn.FtbnInitiateBuyRequest;
import engine.com.att.connect.network.NetworkMonitor;

/**
 * This State sends the FTBN upgrade request for the default account.
 */
public class StateFtbnUpgrade extends BaseState
{
    /**
     * Kept to reach the request queue and to shut the machine down on exit.
     */
    private StateManager stateMachine;

    /**
     * Class c'tor.
     * 
     * @param _stateMachine
     *            - the state machine object.
     */
    public StateFtbnUpgrade(StateManager _stateMachine)
    {
        super(_stateMachine, StateId.StateFtbnUpgrade);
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

        // The upgrade request goes out as soon as the state is entered.
        isHostAvailable();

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
     * Sends the initiate buy request for the default account.
     * 
     * @return true if executed successfully.
     */
    @Override
    public final boolean isHostAvailable()
    {
        // check for network data availability
        if (!NetworkMonitor.getInstance().isDataConnected())
        {
            Logger2.error("FTBN UPGRADE - No Network, failing request");
            // no network error
            postResult(ResultType.FAILURE, 0);
        }
        else
        {
            // Email and password are read from the store's default account at send time, so they
            // follow the current default.
            Account acc = AccountStore.getInstance().getDefaultAccount();
            String password = acc.password;
            String email = acc.email;

            FtbnInitiateBuyRequest initiateBuyRequest = new FtbnInitiateBuyRequest(email, password);
            
            Logger2.debug("FTBN UPGRADE - sending request to email :" + email);
            stateMachine.requestQueue.send(initiateBuyRequest, new FtbnUpgradeListener(this));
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
        return "StateFtbnUpgrade";
    }
}
