package com.att.connect.commands;

import engine.com.att.connect.command.Command;

/**
 * Interface for implementing command look-ups.
 */
public interface CommandLookup {
    /**
     * Get Click command by Id.
     * @param commandId commandID
     * @return Command
     */
    Command getClickCommand(int commandId);

    /**
     * Get Focus command by Id.
     * @param commandId commandID for the command
     * @return Command
     */
    Command getFocusCommand(int commandId);
}
