package com.att.connect.commands;

import android.support.v7.app.AppCompatActivity;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import engine.com.att.connect.command.Command;
import engine.com.att.connect.command.CommandListener;

import java.util.Hashtable;
import java.util.Map;

/**
 * Activity subclass used to bind commands to GUI elements.
 */
public abstract class HashtableCommandActivity extends AppCompatActivity
        implements MenuInflatedListener, CommandLookup, CommandListener {

    /** Commands bound to clicks, by view id. */
    private Map<Integer, Command> clickCommands;

    /**
     * CommandClickListener dispatcher for handling clicks.
     */
    private CommandClickListener clickDispatcher;

    /**
     * Commands bound to focus changes, by view id.
     */
    private Map<Integer, Command> focusCommands;

    /**
     * CommandClickListener dispatcher for handling focus.
     */
    private CommandClickListener focusDispatcher;

    /**
     * Commands bound to context menu items.
     */
    private Map<Integer, Command> contextCommands;

    /** Constructor for HashtableCommandActivity. */
    protected HashtableCommandActivity() {
        // Hashtable rejects null keys and values, so binding a null command throws
        // NullPointerException.
        clickCommands = new Hashtable<Integer, Command>();
        clickDispatcher = new CommandClickListener(this);
        focusCommands = new Hashtable<Integer, Command>();
        focusDispatcher = new CommandClickListener(this);
        contextCommands = new Hashtable<Integer, Command>();
    }

    /**
     * Method override for getClickCommand().
     */
    @Override
    public final Command getClickCommand(int commandId) {
        return this.clickCommands.get(commandId);
    }

    /**
     * Method override for getFocusCommand().
     */
    @Override
    public final Command getFocusCommand(int commandId) {
        return this.focusCommands.get(commandId);
    }


    /**
     * Options commands are not kept here, so there is nothing to clear.
     */
    @Override
    public final void clearOptionsCommands() {
    }


    /**
     * Binds a command to the view's clicks, optionally calling a listener after the command.
     */
    public final boolean bindCommand(int resourceId, Command command,
                               View.OnClickListener defaultClickListener) {
        View view = findViewById(resourceId);
        boolean result = false;
        if(view != null) {
            if(defaultClickListener != null) {
                CommandClickListener listener = new CommandClickListener(this);
                view.setOnClickListener(listener);
                listener.wrappedClickListener = null;
                listener.extraClickListener = defaultClickListener;
            } else {
                view.setOnClickListener(this.clickDispatcher);
            }
            clickCommands.put(view.getId(), command);
            result = true;
        }
        return result;
    }

    /**
     * Method for onContextItemSelected().  Override of onContextItemSelected.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        Command command = contextCommands.get(item.getItemId());
        boolean result;
        if(command != null && command.isEnabled()) {
            command.execute();
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Default onCommandDone() -- this can be overridden.
     */
    @Override
    public void onCommandDone(Command command) {
    }

    /**
     * Method that overrides getMenuInflater and creates a CommandMenuInflater.
     */
    @Override
    public MenuInflater getMenuInflater() {
        return new CommandMenuInflater(this);
    }
}
