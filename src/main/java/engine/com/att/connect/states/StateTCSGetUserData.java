/*
 * Fetches conference data in two chained steps. Entry sends the notify request. When a
 * GetEventDataRequest completes with state 2, its event data is dispatched to the
 * ConferenceManager and a GetServerSupportFeaturesRequest follows. When that request completes,
 * the returned flags are stored on the manager's session and a TCS_GET_SERVER_SUPPORTED_FEATURES
 * notification is posted. Both requests are sent with the state machine, not this state, as
 * listener.
 */
package engine.com.att.connect.states;

import com.att.log.Logger2;
import engine.com.att.connect.ConferenceManager;
import engine.com.att.connect.EngineEvent;
import engine.com.att.connect.EventCategory;
import engine.com.att.connect.http.HttpRequest;
import engine.com.att.connect.tcs.ConferenceSession;
import engine.com.att.connect.tcs.EventData;
import engine.com.att.connect.tcs.GetEventDataRequest;
import engine.com.att.connect.tcs.GetServerSupportFeaturesRequest;

/**
 * Sends the request for the event data, then the request for the supported features.
 */
public class StateTCSGetUserData extends StateTCSBase
{
    public StateTCSGetUserData(StateManager aMachine) {
        super(aMachine, StateId.StateTCSGetUserData);
    }

    @Override
    public final void onEnter()
    {
        super.onEnter();

        Logger2.info("starting get event data");

        ConferenceSession.SingletonHolder.INSTANCE.sendNotifyRequest(machine);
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

        switch (req.state)
        {
            // Only state 2 with one of the two request types does anything; a state-2 reply of
            // another type is dropped and does not reach the base class.
            case 2:
                // get event data is completed
                if(req instanceof GetEventDataRequest)
                {
                    EventData ed = ((GetEventDataRequest) req).eventData;

                    ConferenceManager.SingletonHolder.INSTANCE.dispatchEvent(ed);

                    Logger2.info("Get event data completed successfully.");

                    Logger2.info("Getting supported features.");

                    ConferenceSession session = ConferenceSession.SingletonHolder.INSTANCE;
                    GetServerSupportFeaturesRequest featuresRequest = new GetServerSupportFeaturesRequest(session.conferenceId);
                    // The features request goes out only after the event data is dispatched, so it
                    // never comes before it.
                    session.primaryConnection.send(featuresRequest, machine);
                }
                else if(req instanceof GetServerSupportFeaturesRequest)
                {
                    // got supported features successfully
                    Logger2.info("Supported features got successfully");

                    ConferenceManager manager = ConferenceManager.SingletonHolder.INSTANCE;
                    // The int array from initSession is stored as is, as the session's capability
                    // flags.
                    int[] result = ((GetServerSupportFeaturesRequest) req).initSession();

                    manager.session.setCapabilityFlags(result);

                    // The notification carries an empty string as payload.
                    postResult(ResultType.NOTIFICATION, EventCategory.GEN_CAT, EngineEvent.TCS_GET_SERVER_SUPPORTED_FEATURES, "");
                }
                break;
            default:
                // All other request states use the base class's relogin-on-failure handling.
                super.onStateChanged(req);
                break;
        }
    }

    @Override
    public final boolean isCancelable()
    {
        return false;
    }


    @Override
    public String toString()
    {
        return "StateTCSGetUserData";
    }
}
