package com.att.connect.commands;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import engine.com.att.connect.ApplyActionTask;
import engine.com.att.connect.ConnectController;
import engine.com.att.connect.acc.data.StringPair;
import engine.com.att.connect.command.Command;
import engine.com.att.connect.states.StateInit;
import engine.com.att.errors.Analytics;

/**
 * Initiates an email through Android's implicit Email intents.
 */
public final class InviteByEmailCommand implements Command {

    // Behavior booleans
    /** Flag for active invite task currently in progress. */
    boolean inviteInProgress = false;

    // Data Members
    /** Condition of whether or not the InviteByEmailCommand is enabled. */
    private boolean enabled;

    /** Context used to start the email activity. */
    private Context context;


    /**
     * Constructor for the InviteByEmailCommand.
     */
    public InviteByEmailCommand(Context context) {
        this.enabled = true;
        this.context = context;
    }

    /**
     * This execute method causes the email client to prompt to send a Meeting invite.
     * If the account data is not loaded yet, it is requested first.
     */
    @Override
    public final void execute() {
        // Runs at most one account request at a time; while one is pending, or while the
        // connection is initializing, execute does nothing.
        if (!this.inviteInProgress) {
            ConnectController appEngine = ConnectController.InstanceHolder.instance;

            if (!(appEngine.stateMachine.currentState instanceof StateInit)) {
                StringPair account = appEngine.getCurrentAccountData();
                if (account != null) {
                    sendInviteEmail(account);
                } else {
                    // Set before posting, so a repeated tap does not post a second task;
                    // InviteCallback clears it.
                    this.inviteInProgress = true;
                    InviteCallback callback = new InviteCallback(this);
                    appEngine.postTask(new ApplyActionTask(appEngine, callback));
                }
            }
        }
    }

    /**
     * Method to generate intent and send the invite email from the StringPair arguments.
     * @param account StringPair (subject and text of the email)
     */
    final void sendInviteEmail(StringPair account) {
        Analytics.Connect.trackEvent("UI", "Button Press", "Invite by Email");

        // ACTION_SENDTO with a bare "mailto:" offers only email apps and leaves the recipient
        // empty.
        Intent in = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        in.putExtra(Intent.EXTRA_TEXT, account.value);
        in.putExtra(Intent.EXTRA_SUBJECT, account.key);
        // Needed because the context may not be an Activity.
        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        this.context.startActivity(in);
    }

    /**
     * Method for returning whether or not the InviteByEmailCommand is enabled.
     */
    @Override
    public final boolean isEnabled() {
        return this.enabled;
    }
}
