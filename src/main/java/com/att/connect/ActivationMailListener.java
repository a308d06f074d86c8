/*
 * Click handler that records the user action in the log, then asks the join-as-host fragment to
 * send the activation mail.
 */
package com.att.connect;

import android.view.View;

import com.att.log.Logger2;

final class ActivationMailListener implements View.OnClickListener
{
    final JoinAsHostFragment fragment;

    ActivationMailListener(JoinAsHostFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view)
    {
        Logger2.logUserAction("Get Activation mail was clicked");
        fragment.sendActivationMail();
    }
}
