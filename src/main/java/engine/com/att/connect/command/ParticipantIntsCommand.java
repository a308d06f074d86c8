/*
 * Posts a MuteParticipantTask to the shared ConnectController carrying a participant id plus the
 * mute and lock states fixed at construction; execute only posts, and the change itself happens in
 * the task.
 */
package engine.com.att.connect.command;

import engine.com.att.connect.ConnectController;
import engine.com.att.connect.MuteParticipantTask;
import engine.com.att.connect.Participant;

/**
 * A command that sets the mute state and lock state for certain participant.
 */
public final class ParticipantIntsCommand extends ParticipantCommand
{
    private int muteState;
    private int lockState;
    private boolean enabled = true;

    public ParticipantIntsCommand(int muteState, int lockState,
                                final Participant participant)
    {
        super(participant);
        this.muteState = muteState;
        this.lockState = lockState;
    }

    @Override
    public final void execute()
    {
        // A null participant becomes id 0, so a task is still posted.
        final int participantId = participant == null ? 0 : participant.getId();
        // The same controller instance receives postTask and is also passed into the task it
        // posts.
        final ConnectController engineFacade = ConnectController.InstanceHolder.instance;
        engineFacade.postTask(new MuteParticipantTask(engineFacade,
                participantId, muteState, lockState));
    }

    @Override
    public final boolean isEnabled()
    {
        return enabled;
    }
}
