/*
 * Passes the public message string to the controller's activation-mail call; execute does nothing
 * while the public enabled flag is false.
 */
package engine.com.att.connect.command;

import engine.com.att.connect.ConnectController;

public final class SendStringCommand implements Command
{
    public String message;
    public boolean enabled = true;

    @Override
    public final void execute()
    {
        if(enabled)
        {
            ConnectController.InstanceHolder.instance.sendActivationMail(message);
        }
    }

    @Override
    public final boolean isEnabled()
    {
        return enabled;
    }
}
