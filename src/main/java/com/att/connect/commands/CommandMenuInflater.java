package com.att.connect.commands;

import android.content.Context;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;

/**
 * An inflater for menus we use.
 */
public final class CommandMenuInflater extends MenuInflater {
    /**
     * Listener told when an options menu is inflated.
     */
    private MenuInflatedListener menuListener;

    /**
     * CommandMenuInflater constructor.  Uses context to set the MenuInflatedListener.
     */
    public CommandMenuInflater(Context context) {
        super(context);
        // The context must implement MenuInflatedListener, or this cast throws ClassCastException.
        this.menuListener = (MenuInflatedListener) context;
    }

    /**
     * Method for inflating a menu.  Options commands are cleared unless a context menu is inflated.
     */
    @Override
    public final void inflate(int menuId, Menu menu) {
        // The menu is inflated first; commands bound to its items are added by the caller
        // afterwards.
        super.inflate(menuId, menu);

        // Clear options commands only if we inflated an options menu. It is valid
        // to inflate a context menu while an options menu is open, and then the
        // options commands must be kept.
        if (!(menu instanceof ContextMenu)) {
            menuListener.clearOptionsCommands();
        }
    }
}
