package engine.com.att.connect.states;

/**
 * This State is used when there is no network.
 */
public class StateNoNetwork extends BaseState
{
    /**
     * Class c'tor.
     * 
     * @param _stateMachine - the state machine object.
     */
    public StateNoNetwork(StateManager _stateMachine)
    {
        // This state has no enter or exit actions. It only changes cancelling.
        super(_stateMachine, StateId.StateNoNetwork);
    }

    /**
     * @return false.
     */
    @Override
    public final boolean isCancelable()
    {
        // Cancelling is refused while in this state.
        return false;
    }

    /**
     * Returns state's name.
     * 
     * @return Name as a string.
     */
    @Override
    public String toString()
    {
        return "StateNoNetwork";
    }
}
