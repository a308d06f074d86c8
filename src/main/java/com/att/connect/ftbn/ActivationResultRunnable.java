/*
 * Applies an activation result on the UI thread. An upgraded account hands control to
 * UIController.onFtbnUpgraded. Otherwise the event decides the outcome: an activated or added
 * account hides the spinner and calls onMuteToggled on the host when one is attached, URL-data and
 * name/password failures hide the spinner and show their own dialog, and other events are only
 * logged.
 */
package com.att.connect.ftbn;

import com.att.log.Logger2;
import com.att.connect.R;
import com.att.connect.UIController;

import engine.com.att.connect.EngineEvent;

final class ActivationResultRunnable implements Runnable {
    final ActivationResultListener parent;
    final boolean success;
    final EngineEvent result;

    ActivationResultRunnable(ActivationResultListener parent, boolean success, EngineEvent result) {
        this.parent = parent;
        this.success = success;
        this.result = result;
    }

    @Override
    public final void run() {
        // success carries the upgraded flag, and it is checked before the result event is looked
        // at.
        if (success) {
            Logger2.info("ftbn account was upgraded response returned from activation");
            UIController.getInstance().onFtbnUpgraded();
        } else {
            switch (result) {
                case ACCOUNT_MANAGER_ACCOUNT_ACTIVATED_PROFILE_CHANGED:
                case ACCOUNT_MANAGER_ACCOUNT_ADDED:
                case ACCOUNT_MANAGER_ACCOUNT_ACTIVATED:
                    parent.fragment.hideSpinner(parent.fragment.activateButton);
                    if (parent.fragment.hostListener != null) {
                        parent.fragment.hostListener.onMuteToggled();
                    }
                    break;
                case ACCOUNT_MANAGER_ACCOUNT_URL_DATA_FAILURE:
                    Logger2.warn("Activate your account failed");
                    parent.fragment.hideSpinner(parent.fragment.activateButton);
                    parent.fragment.showErrorDialog(R.string.account_activation_failed, "ACTIVATION_FAILED_DIALOG");
                    break;
                case ACCOUNT_MANAGER_ACCOUNT_NAME_PASSWORD_FAILURE:
                    Logger2.warn("Activate your account failed on wrong user/password");
                    parent.fragment.hideSpinner(parent.fragment.activateButton);
                    parent.fragment.showErrorDialog(R.string.incorrect_password_please_try_again, "WRONG_PASSWORD_DIALOG");
                    break;
                default:
                    Logger2.warn("Activate your account got unhandled notification");
                    break;
            }
        }
    }
}
