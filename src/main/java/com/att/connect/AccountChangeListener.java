/*
 * Receives account activation results and re-posts each one to the main looper as an
 * AccountNotificationRunnable that holds this listener. The runnable therefore reads
 * sessionListener when it runs, not when the result arrived.
 */
package com.att.connect;

import android.os.Handler;
import android.os.Looper;

import engine.com.att.connect.EngineEvent;
import engine.com.att.connect.accounts.AccountActivator;

final class AccountChangeListener
    implements AccountActivator.ActivationCallback
{

    // ------~ Instance fields --------------------------------------------------------------------

    VideoEventListener sessionListener = null;

    public AccountChangeListener() { /* Do nothing */}

 // ------~ Methods overrides
    @Override
    public final void onActivationComplete(final EngineEvent notification, final boolean isUpgradeResponse, final Object object) {
        new Handler(Looper.getMainLooper()).post(new AccountNotificationRunnable(this, isUpgradeResponse, notification));
    }
}
