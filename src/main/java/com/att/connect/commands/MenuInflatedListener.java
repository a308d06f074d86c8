package com.att.connect.commands;

/**
 * Interface for support of the menu Inflating.
 */
public interface MenuInflatedListener {

    /**
     * Clear option menu items when a menu is inflated. This should be done before new
     * menu items are added to the list.
     * Note: For inflate of an options menu, caller should clear.  If
     * the menu to inflate is a context menu, caller should not clear options commands.
     * For more information, see CommandMenuInflater.inflate().
     */
    void clearOptionsCommands();
}
