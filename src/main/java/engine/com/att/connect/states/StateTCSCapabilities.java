/*
 * A TCS setup state that, on entry, asks the shared ConferenceSession to send the capabilities
 * request, with itself as listener. Its replies are routed by the inherited
 * StateTCSBase.onStateChanged, and the state cannot be cancelled.
 */
package engine.com.att.connect.states;

import com.att.log.Logger2;
import engine.com.att.connect.tcs.ConferenceSession;

/*
    Requests the TCS capabilities
 */
public class StateTCSCapabilities extends StateTCSBase
{
    public StateTCSCapabilities(StateManager aMachine) {
        super(aMachine, StateId.StateTCSCapabilities);
    }

    /**
     * Start the capabilities request to TCS
     */
    @Override
    public final void onEnter()
    {
        super.onEnter();

        Logger2.info("Starting TCS capabilities");

        ConferenceSession.SingletonHolder.INSTANCE.sendCapabilitiesRequest(this);
    }

    @Override
    public final boolean isCancelable()
    {
        return false;
    }


    @Override
    public String toString()
    {
        return "StateTCSCapabilities";
    }
}
