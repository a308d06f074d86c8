package com.att.connect.commands;

import android.support.v7.app.AppCompatActivity;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.att.log.Logger2;

import engine.com.att.connect.command.Command;
import engine.com.att.connect.command.CommandListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Activity subclass to help the binding of commands, with containing views, to listeners.
 */
public abstract class CommandActivity extends AppCompatActivity
        implements MenuInflatedListener, CommandLookup, CommandListener {
    /** Commands bound to clicks, by view id. */
    private Map<Integer, Command> clickCommands;

    /** CommandClickListener instance for handling clicks. */
    private CommandClickListener clickDispatcher;

    /** Commands bound to focus changes, by view id. */
    private Map<Integer, Command> focusCommands;

    /** CommandClickListener for handling focus. */
    private CommandClickListener focusDispatcher;

    /** Commands bound to context menu items. */
    private Map<Integer, Command> contextCommands;

    /** Commands bound to options menu items. */
    private Map<Integer, Command> optionsCommands;

    /**
     * Constructor for CommandActivity.
     */
    protected CommandActivity() {
        // Each map is keyed by view or menu item id; binding the same id again replaces the
        // earlier command.
        this.clickCommands = new HashMap<Integer, Command>();
        this.clickDispatcher = new CommandClickListener(this);
        this.focusCommands = new HashMap<Integer, Command>();
        this.focusDispatcher = new CommandClickListener(this);
        this.contextCommands = new HashMap<Integer, Command>();
        this.optionsCommands = new HashMap<Integer, Command>();
    }

    /**
     * Method override for getClickCommand.
     */
    @Override
    public final Command getClickCommand(int commandId) {
        return this.clickCommands.get(commandId);
    }

    /**
     * Method override for getting focus commands.
     */
    @Override
    public final Command getFocusCommand(int commandId) {
        return this.focusCommands.get(commandId);
    }

    /**
     * Method override for clearing options commands.
     */
    @Override
    public final void clearOptionsCommands() {
        this.optionsCommands.clear();
    }

    /**
     * Convenience method for binding to view by id.
     */
    public final boolean bindCommand(int resourceId, Command command) {
        View view = this.findViewById(resourceId);
        return this.bindCommand(view, command, (View.OnClickListener)null);
    }

    /**
     * Binds a command to the view's clicks, optionally calling a listener before the command.
     */
    public final boolean bindCommand(View view, Command command,
      View.OnClickListener defaultClickListener) {
        boolean result = false;

        if(view != null) {
            // A listener of its own is needed because the wrapped listener is held per instance;
            // the shared dispatcher must keep both listener fields null. Here the given listener
            // runs before the command, on every click.
            if(defaultClickListener != null) {
                CommandClickListener listener = new CommandClickListener(this);
                view.setOnClickListener(listener);
                listener.wrappedClickListener = defaultClickListener;
                listener.extraClickListener = null;
            } else {
                view.setOnClickListener(this.clickDispatcher);
            }

            this.clickCommands.put(view.getId(), command);
            result = true;
        }

        return result;
    }

    /**
     * Override for onContextItemSelected().
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        Command command = this.contextCommands.get(item.getItemId());
        boolean result;

        // A missing or disabled command leaves the item unhandled (false).
        if(command != null && command.isEnabled()) {
            command.execute();
            result = true;
        } else {
            result = false;
        }

        return result;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home always acts as back and is reported as handled, even with no command bound.
        if(item.getItemId() == android.R.id.home) {
            Logger2.userAction("Menu item clicked: home (" + item.getTitle() + ")");
            this.onBackPressed();
        }  else {
            Command command = this.optionsCommands.get(item.getItemId());

            // Returning false lets other handlers, such as fragments, take the item.
            if(command == null || !command.isEnabled()) {
                return false;
            }

            Logger2.userAction("Menu item clicked: " + item.getTitle());
            command.execute();
        }

        return true;
    }

    /**
     * Overridden method for MenuInflater.  Creates a CommandMenuInflater.
     */
    @Override
    public MenuInflater getMenuInflater() {
        // A new inflater on every call, so inflating an options menu also clears the options
        // commands.
        return new CommandMenuInflater(this);
    }

    /**
     * This method will get called after executing a Command.
     */
    @Override
    public void onCommandDone(Command command) {
    }
}
