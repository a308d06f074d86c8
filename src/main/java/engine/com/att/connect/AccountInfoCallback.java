/*
 * Relays the result of an account-information fetch started by GetAccountInfoTask to that task's
 * controller as ACCOUNT_CAT events. Success carries the fetched AccInformation; failure carries a
 * null payload.
 */
package engine.com.att.connect;

import engine.com.att.connect.acc.AccManager;
import engine.com.att.connect.acc.data.AccInformation;

final class AccountInfoCallback implements AccManager.AccCallback {
    @Override
    public final void onSuccess(final AccInformation information) {
        this.task.outer.notifyCategory(EventCategory.ACCOUNT_CAT, EngineEvent.ACC_GET_ACC_INFO_SUCCEEDED, information);
    }
    
    AccountInfoCallback(final GetAccountInfoTask task) {
        this.task = task;
    }
    
    @Override
    public final void onFailure() {
        this.task.outer.notifyCategory(EventCategory.ACCOUNT_CAT, EngineEvent.ACC_GET_ACC_INFO_FAILED, null);
    }
    
    final GetAccountInfoTask task;
}
