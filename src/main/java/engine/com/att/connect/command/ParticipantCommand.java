package engine.com.att.connect.command;

import engine.com.att.connect.Participant;

/**
 * An abstract class serving as a base implementation of the {@link Command}
 * taking some participant as an argument for its execution.
 */
public abstract class ParticipantCommand implements Command
{
    /**
     * A decorated participant instance
     */
    Participant participant;

    /**
     * Constructor
     *
     * @param participant Participant that determines the execution code
     */
    ParticipantCommand(Participant participant)
    {
        // Null is accepted here. Subclasses either map it to id 0 or pass it on to their task.
        this.participant = participant;
    }
}
