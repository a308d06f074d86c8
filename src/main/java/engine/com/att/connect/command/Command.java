package engine.com.att.connect.command;

/**
 * A command abstraction.
 */
public interface Command
{
    /**
     * @return if current command can be executed
     */
    boolean isEnabled();

    /**
     * Execute the command's actions.
     */
    void execute();
}
