/*
 * Posts a SetValueTask carrying the string given at construction to the shared ConnectController;
 * the value is passed on without checks, null or empty included.
 */
package engine.com.att.connect.command;

import engine.com.att.connect.ConnectController;
import engine.com.att.connect.SetValueTask;

public final class SetStringCommand implements Command
{
    private String value;
    private boolean enabled = true;

    public SetStringCommand(String value)
    {
        this.value = value;
    }

    @Override
    public final void execute()
    {
        final ConnectController engineFacade = ConnectController.InstanceHolder.instance;
        engineFacade.postTask(new SetValueTask(engineFacade, value));
    }

    @Override
    public final boolean isEnabled()
    {
        return enabled;
    }
}
