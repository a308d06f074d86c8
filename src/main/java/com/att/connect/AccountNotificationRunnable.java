/*
 * Handles one activation result on the main thread, where AccountChangeListener posts it. Upgrade
 * responses are logged and ignored. Otherwise a null event is logged as a likely network problem
 * and the two failure events are logged. The activated, added and profile-changed events call
 * onMuteToggled on the listener's sessionListener when one is set, and any other event is logged
 * as unhandled. Nothing is returned or retried.
 */
package com.att.connect;

import com.att.log.Logger2;

import engine.com.att.connect.EngineEvent;

final class AccountNotificationRunnable
implements Runnable
{
    final AccountChangeListener accountChangeListener;
    final boolean isUpgradeResponse;
	final EngineEvent notification;
    // ------~ Methods overrides -----------------------------------------------------------------
    AccountNotificationRunnable(AccountChangeListener accountChangeListener, boolean isUpgradeResponse, EngineEvent notification) {
        this.accountChangeListener = accountChangeListener;
        this.isUpgradeResponse = isUpgradeResponse;
        this.notification = notification;
    }
    @Override
    public final void run() {
        if(this.isUpgradeResponse) {
            Logger2.info("ftbn account was upgraded response returned from activation. ignoring (silent activation - user in event");
        } else {
            if (this.notification != null) {
                switch (this.notification) {
                case ACCOUNT_MANAGER_ACCOUNT_NAME_PASSWORD_FAILURE:
                    Logger2.debug(Logger2.LogCategory.ACTIVATION, "Silent Activation failed on wrong user/password");
                    break;
                case ACCOUNT_MANAGER_ACCOUNT_URL_DATA_FAILURE:
                    Logger2.error(Logger2.LogCategory.ACTIVATION, "Silent Activation failed.");
                    break;
                case ACCOUNT_MANAGER_ACCOUNT_ACTIVATED:
                case ACCOUNT_MANAGER_ACCOUNT_ADDED:
                case ACCOUNT_MANAGER_ACCOUNT_ACTIVATED_PROFILE_CHANGED:
                    // sessionListener is read at run time, so a listener set or cleared after the
                    // post but before this runs is the one used.
                    if ( this.accountChangeListener.sessionListener != null )
                        accountChangeListener.sessionListener.onMuteToggled();
                    break;
                default:
                    Logger2.warn("Activate your account got unhandled notification: " + this.notification);
                    break;
                }
            } else {
                Logger2.warn("Activate your account got unhandled notification, maybe no network.");
            }
        }
    }
}
