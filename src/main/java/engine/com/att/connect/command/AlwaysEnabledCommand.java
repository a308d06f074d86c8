package engine.com.att.connect.command;

/**
 * Command which is always enabled
 */
public abstract class AlwaysEnabledCommand implements Command
{
    /**
     * Final, so no subclass can make this command report itself disabled.
     */
    @Override
    public final boolean isEnabled()
    {
        return true;
    }
}
