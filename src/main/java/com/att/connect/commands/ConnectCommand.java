package com.att.connect.commands;

import engine.com.att.connect.ConnectController;
import engine.com.att.connect.RenameParticipantTask;
import engine.com.att.connect.command.Command;

/** Command that posts a RenameParticipantTask to the controller. */
public final class ConnectCommand implements Command {

    /** ActionID for task. */
    private int actionId;

    /** Name for participant. */
    private String name;

    /** Value to assign participant. */
    private String value;

    /** Current command state. */
    private boolean enabled = true;

    /**
     * ConnectCommand for posting a rename task.
     * @param id action id passed to the task
     * @param nameString name passed to the task
     * @param valueString value passed to the task
     */
    public ConnectCommand(int id, String nameString, String valueString) {
        this.actionId = id;
        this.name = nameString;
        this.value = valueString;
    }

    /**
     * Execute the command with current Controller instance.
     */
    @Override
    public final void execute() {
        ConnectController appEngine = ConnectController.InstanceHolder.instance;
        appEngine.postTask(new RenameParticipantTask(appEngine, this.actionId, this.name, this.value));

    }

    /**
     * Override method for returning the current state of the command.
     * @return boolean
     */
    @Override
    public final boolean isEnabled() {
        return this.enabled;
    }
}
