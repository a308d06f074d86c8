/*
 * Applies one activation outcome to the account form controller reached through the callback. The
 * upgrade flag takes priority over the event. Otherwise the event decides among four paths:
 * reporting code 200 to the listener, making the new account the default and then reporting 200,
 * showing a fixed message, or showing the controller's stored error text.
 */
package com.att.connect;

import com.att.log.Logger2;

import engine.com.att.connect.EngineEvent;
import engine.com.att.connect.accounts.Account;
import engine.com.att.connect.accounts.AccountStore;

final class ActivationResultRunnable2 implements Runnable {
    final AccountActivationCallback callback;
    final boolean ftbnUpgraded;
    final EngineEvent result;
    final Object data;

    ActivationResultRunnable2(AccountActivationCallback callback, boolean ftbnUpgraded, EngineEvent result, Object data) {
        this.callback = callback;
        this.ftbnUpgraded = ftbnUpgraded;
        this.result = result;
        this.data = data;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // When ftbnUpgraded is true the result event is never examined, so the upgrade path runs
        // whatever event came with it.
        if (this.ftbnUpgraded) {
            Logger2.info("ftbn account was upgraded response returned from activation");
            UIController.getInstance().onFtbnUpgraded();
        } else {
            switch (this.result) {
                case ACCOUNT_MANAGER_ACCOUNT_ACTIVATED_PROFILE_CHANGED:
                    this.callback.fragment.listener.updateButtonWidths(200);
                    break;
                case ACCOUNT_MANAGER_ACCOUNT_ACTIVATED:
                case ACCOUNT_MANAGER_ACCOUNT_ADDED:
                    try {
                        // The account is set as default only on a read-only form. A null or
                        // non-Account data object, or a store failure, is just logged, and code
                        // 200 is still reported afterwards in every case.
                        if (this.data != null) {
                            Account newAccount = (Account) this.data;
                            if (this.callback.fragment.readOnly) {
                                this.callback.fragment.engineController.setAsDefaultAccount(newAccount);
                            }
                        } else {
                            Logger2.error("Got activation response but new account is null");
                        }
                    } catch (ClassCastException e) {
                        Logger2.error(e, " the object is not an Account: ", new Object[0]);
                    } catch (AccountStore.AccountStoreException e2) {
                        Logger2.error(e2, " set as default account failed: ", new Object[0]);
                    }
                    this.callback.fragment.listener.updateButtonWidths(200);
                    break;
                case ACCOUNT_MANAGER_ACCOUNT_URL_DATA_FAILURE:
                    this.callback.fragment.showMessage(R.string.make_sure_name_password_correct);
                    break;
                // Shows whatever errorMessage the controller currently holds, for example the
                // "account update failed" text stored by UpdateFailedDialogListener, and then
                // schedules the controller's callback.
                case ACCOUNT_MANAGER_ACCOUNT_NAME_PASSWORD_FAILURE:
                    this.callback.fragment.messageView.setText(this.callback.fragment.errorMessage);
                    this.callback.fragment.scheduleCallback();
                    break;
                // Any other event, including unexpected failures, leaves the form unchanged.
                default:
                    break;
            }
        }
    }
}
