package engine.com.att.connect.command;

/**
 * Listener which gets informed when some {@link Command} has finished its
 * execution.
 */
public interface CommandListener
{
    /**
     * Called when a command has finished its execution.
     *
     * @param command object which was executed
     */
    void onCommandDone(Command command);
}
