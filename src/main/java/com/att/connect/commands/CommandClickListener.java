package com.att.connect.commands;

import android.view.View;
import android.widget.TextView;

import com.att.log.Logger2;
import com.att.connect.widgets.ListItem;

import engine.com.att.connect.command.Command;

/**
 * Listener implementation for commands, click, focus
 */
public final class CommandClickListener implements View.OnClickListener, View.OnFocusChangeListener {

    /** Click listener called before the command. */
    View.OnClickListener wrappedClickListener;

    /** Click listener called after the command has run. */
    View.OnClickListener extraClickListener;

    /** Focus listener called before the command. */
    View.OnFocusChangeListener wrappedFocusListener;

    /** Focus listener called after the command has run. */
    View.OnFocusChangeListener extraFocusListener;

    /** CommandLookup for the Command Listeners. */
    private CommandLookup commandLookup;

    /**
     * CommandClickListener constructor and assignment to CommandLookup.
     * @param commands CommandLookup
     */
    public CommandClickListener(CommandLookup commands) {
        commandLookup = commands;
    }

    /**
     * Override template of onClick View.
     * @param view view of click.
     */
    @Override
    public final void onClick(View view) {
        // ListItem is checked first, so it is logged by its own text.
        if (view instanceof ListItem) {
            Logger2.userAction("Item clicked: " + ((ListItem) view).getText());
        } else if (view instanceof TextView) {
            Logger2.userAction("Item clicked: " + ((TextView) view).getText());
        }

        // The wrapped listener runs even when no command is bound or the command is disabled.
        if (this.wrappedClickListener != null) {
            this.wrappedClickListener.onClick(view);
        }

        Command command = commandLookup.getClickCommand(view.getId());
        if (command != null && command.isEnabled()) {
            command.execute();

            if (this.extraClickListener != null) {
                this.extraClickListener.onClick(view);
            }
        }
    }

    /**
     * Override template of onFocusChange.
     * @param view view of click.
     * @param hasFocus the focus.
     */
    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        // Only gaining focus is handled; losing focus runs nothing.
        if (hasFocus) {
            if (this.wrappedFocusListener != null) {
                this.wrappedFocusListener.onFocusChange(view, hasFocus);
            }

            Command command = commandLookup.getFocusCommand(view.getId());

            if (command != null && command.isEnabled()) {
                command.execute();

                if (this.extraFocusListener != null) {
                    this.extraFocusListener.onFocusChange(view, hasFocus);
                }
            }
        }
    }
}
