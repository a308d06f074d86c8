/*
 * Asks the shared ConnectController to stop the video of one participant, identified by its
 * numeric id; the private enabled flag has no setter, so the command always reports itself
 * enabled.
 */
package engine.com.att.connect.command;

import engine.com.att.connect.ConnectController;
import engine.com.att.connect.Participant;

/**
 * A command that executes the request to stop video of participant.
 */
public final class ParticipantIdCommand extends ParticipantCommand
{
    private boolean enabled = true;

    public ParticipantIdCommand(Participant participant)
    {
        super(participant);
    }

    @Override
    public final boolean isEnabled()
    {
        return enabled;
    }

    @Override
    public final void execute()
    {
        // A null participant is sent as id 0.
        final int participantId = participant == null ? 0 : participant.getId();
        ConnectController.InstanceHolder.instance.stopVideoOf(participantId);
    }
}
