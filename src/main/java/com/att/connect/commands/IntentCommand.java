package com.att.connect.commands;

import android.content.Context;
import android.content.Intent;

import engine.com.att.connect.command.Command;

/**
 * Implementation of the Command instance for launching an intent.
 */
public class IntentCommand implements Command {
    /** Boolean state of command. */
    protected boolean enabled = true;
    /** Current application context. */
    protected Context context;

    /** Intent used for context of IntentCommand instance. */
    protected Intent intent;

    /**
     * Constructor for IntentCommand that takes in context and the intent.
     */
    public IntentCommand(Context ctx, Intent in) {
        // enabled starts true and is set nowhere in this class.
        this.context = ctx;
        this.intent = in;
    }

    /**
     * Service to start intent using the current context.
     */
    @Override
    public void execute() {
        // With a non-Activity context the intent needs FLAG_ACTIVITY_NEW_TASK.
        context.startActivity(this.intent);
    }

    /**
     * Method to return enable status of command.
     * @return boolean state of command
     */
    @Override
    public final boolean isEnabled() {
        return this.enabled;
    }
}
