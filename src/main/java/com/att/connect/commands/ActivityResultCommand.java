package com.att.connect.commands;

import android.app.Activity;
import android.content.Intent;

/**
 * This command calls activity.startActivityForResult to start an Activity for a result.
 */

public class ActivityResultCommand extends IntentCommand {
    /** Request code for ActivityResult. */
    private final int requestCode;

    /**
     * Constructor for ActivityResultCommand.
     * @param activity parent activity for the intent in context
     * @param in intent used in context
     */
    public ActivityResultCommand(Activity activity, Intent in) {
        super(activity, in);
        // Every instance uses request code 11, so the activity's result handler cannot tell such
        // commands apart by code.
        this.requestCode = 11;
    }

    /**
     * This method starts an activity for a result with the request code.
     */
    @Override
    public void execute() {
        ((Activity) this.context).startActivityForResult(this.intent, this.requestCode);
    }
}
