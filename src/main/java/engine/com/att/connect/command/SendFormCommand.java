/*
 * Posts an InvitePhoneTask built from five public form fields, which callers fill in before
 * execute, then marks progress complete and tells the listener given at construction.
 */
package engine.com.att.connect.command;

import engine.com.att.connect.ConnectController;
import engine.com.att.connect.InvitePhoneTask;

/**
 * A command that posts a task with the entered form details.
 */
public final class SendFormCommand extends CommandBase
{
    public String firstName;
    public String lastName;
    public String areaCode;
    public String countryCode;
    public String phoneNumber;

    public SendFormCommand(CommandListener listener)
    {
        super(listener);
    }

    @Override
    public final void execute()
    {
        ConnectController engineFacade = ConnectController.InstanceHolder.instance;
        engineFacade.postTask(new InvitePhoneTask(engineFacade, firstName,
                lastName, areaCode, countryCode, phoneNumber));
        // Progress jumps to 100 right after posting, not when the task finishes, and the listener
        // is called only when it is non-null.
        progress = 100;
        if (listener != null)
        {
            listener.onCommandDone(this);
        }
    }
}
