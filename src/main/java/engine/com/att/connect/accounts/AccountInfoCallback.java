package engine.com.att.connect.accounts;

import engine.com.att.connect.acc.AccManager;
import engine.com.att.connect.acc.data.AccInformation;

/**
 * Feeds each AccInformation back to its activator and drives the next fetch; onFailure advances
 * without adding anything.
 */
final class AccountInfoCallback implements AccManager.AccCallback {

    final AccountActivator activator;

    /**
     * Constructs this instance with the activator who manages this callback.
     */
    AccountInfoCallback(AccountActivator activator) {
        this.activator = activator;
    }

    @Override
    public final void onSuccess(AccInformation info) {
        // accountInfos is created by BeforeActivationResponseHandler before the first fetch.
        activator.accountInfos.add(info);
        activator.fetchAccountInfo();
    }

    @Override
    public final void onFailure() {
        activator.fetchAccountInfo();
    }

}
