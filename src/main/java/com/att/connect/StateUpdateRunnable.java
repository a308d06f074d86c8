/*
 * Holds one UIMessage and hands it to the owner's deliverToListener on whichever thread runs it.
 */
package com.att.connect;

final class StateUpdateRunnable implements Runnable
{
    final UIController owner;
    final UIController.UIMessage state;

    StateUpdateRunnable(UIController uicontroller, UIController.UIMessage uimessage)
    {
        owner = uicontroller;
        state = uimessage;
    }

    @Override
    public final void run()
    {
        owner.deliverToListener(state);
    }
}
