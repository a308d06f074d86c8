/*
 * Posts an ExpelTask for one participant to the shared ConnectController; unlike the id-based
 * commands it hands over the participant object itself, so a null participant reaches the task
 * unchanged.
 */
package engine.com.att.connect.command;

import engine.com.att.connect.ConnectController;
import engine.com.att.connect.ExpelTask;
import engine.com.att.connect.Participant;

/**
 * A command that posts a task for a certain participant.
 */
public final class ParticipantStateCommand extends ParticipantCommand
{
    private boolean enabled = true;

    public ParticipantStateCommand(Participant participant)
    {
        super(participant);
    }

    @Override
    public final void execute()
    {
        ConnectController engineFacade = ConnectController.InstanceHolder.instance;
        engineFacade.postTask((new ExpelTask(engineFacade,
                participant)));
    }

    @Override
    public final boolean isEnabled()
    {
        return enabled;
    }
}
