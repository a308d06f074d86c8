/*
 * Posts a LockConferenceTask carrying the lock state given at construction to the shared
 * ConnectController; the int is passed through without any range check here, and the private
 * enabled flag stays true.
 */
package engine.com.att.connect.command;

import engine.com.att.connect.ConnectController;
import engine.com.att.connect.LockConferenceTask;

/**
 * A command that sets certain lock state for the conference.
 */
public final class SetIntCommand implements Command
{
    private int lockState;
    private boolean enabled = true;

    public SetIntCommand(int lockState)
    {
        this.lockState = lockState;
    }

    @Override
    public final void execute()
    {
        ConnectController engineFacade = ConnectController.InstanceHolder.instance;
        engineFacade.postTask((new LockConferenceTask(engineFacade,
                lockState)));
    }

    @Override
    public final boolean isEnabled()
    {
        return enabled;
    }
}
