package engine.com.att.connect.command;

/**
 * A simple implementation of Command
 */
public class CommandBase implements Command
{
    /**
     * A flag that designate if the command can be executed
     */
    public boolean enabled = true;

    /**
     * The command's listener
     */
    CommandListener listener;

    /**
     * Execution progress of the command
     */
    int progress = 0;

    /**
     * Constructor
     *
     * @param listener the command's listener
     */
    public CommandBase(CommandListener listener)
    {
        this.listener = listener;
    }

    /**
     * Does nothing by default. Subclasses override it and may set progress and notify the
     * listener.
     */
    @Override
    public void execute()
    {
    }

    /**
     * Final, so subclasses can change enablement only through the public enabled field.
     */
    @Override
    public final boolean isEnabled()
    {
        return enabled;
    }
}
