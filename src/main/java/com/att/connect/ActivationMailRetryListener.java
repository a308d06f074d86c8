/*
 * Dialog button handler for retrying the activation mail. It ignores the dialog and the button
 * index, logs the retry, and re-runs the same sendActivationMail call that ActivationMailListener
 * makes.
 */
package com.att.connect;

import android.content.DialogInterface;

import com.att.log.Logger2;

public final class ActivationMailRetryListener implements DialogInterface.OnClickListener
{
    final JoinAsHostFragment fragment;

    public ActivationMailRetryListener(JoinAsHostFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        Logger2.logUserAction("Try Again (sending activation mail) was clicked");
        fragment.sendActivationMail();
    }
}
