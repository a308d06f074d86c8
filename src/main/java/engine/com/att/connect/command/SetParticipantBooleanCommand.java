/*
 * Posts a PresentingRightsTask to the shared ConnectController with the giveRights flag fixed at
 * construction and the participant object as given, null included.
 */
package engine.com.att.connect.command;

import engine.com.att.connect.ConnectController;
import engine.com.att.connect.Participant;
import engine.com.att.connect.PresentingRightsTask;

/**
 * A command that executes a request to set a presenter rights for a
 * certain participant.
 */
public final class SetParticipantBooleanCommand extends ParticipantCommand
{
    private boolean giveRights;
    private boolean enabled = true;

    public SetParticipantBooleanCommand(boolean giveRights, Participant participant)
    {
        super(participant);
        this.giveRights = giveRights;
    }

    @Override
    public final void execute()
    {
        // Nothing is checked before posting, and isEnabled can only return true because the
        // private flag is never changed after it is initialised.
        ConnectController engineFacade = ConnectController.InstanceHolder.instance;
        engineFacade.postTask((new PresentingRightsTask(engineFacade,
                giveRights, participant)));
    }

    @Override
    public final boolean isEnabled()
    {
        return enabled;
    }
}
