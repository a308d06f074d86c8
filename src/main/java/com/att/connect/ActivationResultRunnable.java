/*
 * Turns an activation result into a UI notification sent through owner.owner, or reports an
 * upgraded account instead. In every case it then calls restoreFlow and markLauncherDone, in that
 * order.
 */
package com.att.connect;

import com.att.log.Logger2;

import engine.com.att.connect.EngineEvent;

final class ActivationResultRunnable implements Runnable
{
    final MainThreadAccountCallback owner;
    final boolean upgraded;
    final EngineEvent result;

    ActivationResultRunnable(MainThreadAccountCallback themainthreadaccountcallback, boolean flag, EngineEvent engineevent)
    {
        owner = themainthreadaccountcallback;
        upgraded = flag;
        result = engineevent;
    }

    @Override
    public final void run()
    {
        // An upgrade takes priority, and the result event is not examined at all.
        if(upgraded)
        {
            Logger2.info("ftbn account was upgraded response returned from activation");
            owner.owner.onFtbnUpgraded();
        } else
        {
            // Both failure events send the same ACTIVATION_FAILURE notification and differ only in
            // log text; events without a case send nothing but still reach the calls below.
            switch(result)
            {
            default:
                break;

            case ACCOUNT_MANAGER_ACCOUNT_ACTIVATED_PROFILE_CHANGED:
                owner.owner.sendNotification(UIController.UIEvent.ACTIVATION_SUCCESS_PROFILE_CHANGED, null, null);
                Logger2.log(Logger2.LogCategory.ACTIVATION, "from link succeeded, profile changed.");
                break;

            case ACCOUNT_MANAGER_ACCOUNT_ACTIVATED:
                owner.owner.sendNotification(UIController.UIEvent.ACTIVATION_SUCCESS, null, null);
                Logger2.log(Logger2.LogCategory.ACTIVATION, "from link succeeded.");
                break;

            case ACCOUNT_MANAGER_ACCOUNT_URL_DATA_FAILURE:
                owner.owner.sendNotification(UIController.UIEvent.ACTIVATION_FAILURE, null, null);
                Logger2.log(Logger2.LogCategory.ACTIVATION, "from link failed.");
                break;

            case ACCOUNT_MANAGER_ACCOUNT_NAME_PASSWORD_FAILURE:
                owner.owner.sendNotification(UIController.UIEvent.ACTIVATION_FAILURE, null, null);
                Logger2.log(Logger2.LogCategory.ACTIVATION, "from link failed on wrong user/password.");
                break;

            case ACCOUNT_MANAGER_ACCOUNT_ADDED:
                owner.owner.sendNotification(UIController.UIEvent.ACTIVATION_SUCCESS_ON_THE_FLY, null, null);
                Logger2.log(Logger2.LogCategory.ACTIVATION, "from link during event succeeded.");
                break;
            }
        }
        // Reached from both branches, so these run once per run() whatever the outcome.
        owner.owner.restoreFlow();
        owner.owner.markLauncherDone();
    }
}
