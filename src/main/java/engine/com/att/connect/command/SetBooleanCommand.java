/*
 * Passes the microphone state fixed at construction straight to the controller's setMediaState
 * call, without posting a task; the command always reports itself enabled.
 */
package engine.com.att.connect.command;

import engine.com.att.connect.ConnectController;

/**
 * A command that executes the mute / unmute request for the microphone.
 */
public final class SetBooleanCommand implements Command
{
    private boolean micState;
    private boolean enabled = true;

    public SetBooleanCommand(boolean micState)
    {
        this.micState = micState;
    }

    @Override
    public final void execute()
    {
        // Only the first argument varies between instances; the second is always true here.
        ConnectController.InstanceHolder.instance.setMediaState(micState, true);
    }

    @Override
    public final boolean isEnabled()
    {
        return enabled;
    }
}
