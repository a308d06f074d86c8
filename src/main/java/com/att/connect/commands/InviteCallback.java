package com.att.connect.commands;

import engine.com.att.connect.ConnectController;
import engine.com.att.connect.acc.data.StringPair;

/**
 * Callback for the account data request made by InviteByEmailCommand.
 */
final class InviteCallback implements ConnectController.ConnectCallback {

    /** Generating Command owner. */
    final InviteByEmailCommand owner;


    /**
     * Constructor for InviteCallback class.
     * @param invite InviteByEmailCommand for the data in context.
     */
    InviteCallback(InviteByEmailCommand invite) {
        super();
        this.owner = invite;
    }

    /**
     * Called with the account data; sends the invite email.
     * @param account StringPair with the email subject and text.
     */
    @Override
    public final void onAccountData(StringPair account) {
        // Cleared before sending, so a failing send does not block later invites.
        this.owner.inviteInProgress = false;
        this.owner.sendInviteEmail(account);
    }

    /**
     * Callback template to stop inviteInProgress flag. Task completion.
     */
    @Override
    public final void onReady() {
        this.owner.inviteInProgress = false;
    }
}
