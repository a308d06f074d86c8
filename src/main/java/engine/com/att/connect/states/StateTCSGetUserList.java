/*
 * On entry, asks the conference session for the user list. When a GetUserListRequest completes
 * with state 2, each TcsUser is wrapped in a Participant, the participants go to
 * ParticipantManager as one batch in the order received, and SUCCESS is posted. This state extends
 * BaseState directly, so all other request states go to BaseState.onStateChanged.
 */
package engine.com.att.connect.states;

import com.att.log.Logger2;
import engine.com.att.connect.Participant;
import engine.com.att.connect.ParticipantManager;
import engine.com.att.connect.http.HttpRequest;
import engine.com.att.connect.tcs.ConferenceSession;
import engine.com.att.connect.tcs.GetUserListRequest;
import engine.com.att.connect.tcs.TcsUser;

import java.util.Vector;

public class StateTCSGetUserList extends BaseState
{
    public StateTCSGetUserList(StateManager aMachine) {
        super(aMachine, StateId.StateTCSGetUserList);
    }

    @Override
    public final void onEnter()
    {
        super.onEnter();

        Logger2.info("Start getting User List");

        ConferenceSession.SingletonHolder.INSTANCE.sendQueryRequest(this);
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
            case 2:
                // get User List is completed
                if(req instanceof GetUserListRequest)
                {
                    TcsUser[] users = ((GetUserListRequest) req).initSession();

                    Logger2.info("Getting User List completed successfully. num of users: " + users.length);

                    Vector<Participant> vecParticipants = new Vector<>();
                    for(TcsUser tcsUser : users)
                    {
                        // users are added by the order we got them
                        Participant participant = new Participant(tcsUser);
                        vecParticipants.addElement(participant);

                        // A participant whose id equals the session's conferenceId becomes the
                        // active speaker before the batch is added; if several match, the last one
                        // set wins.
                        if (participant.getId() == ConferenceSession.SingletonHolder.INSTANCE.conferenceId)
                            ParticipantManager.getInstance().setActiveSpeaker(participant);
                    }

                    // Participants are added in one call after the loop, so the manager receives
                    // the complete list at once.
                    ParticipantManager.getInstance().addParticipants(vecParticipants);

                    // SUCCESS is posted only after the participants are stored.
                    postResult(ResultType.SUCCESS, 0);
                }
                break;
            default:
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
        return "StateTCSGetUserList";
    }
}
