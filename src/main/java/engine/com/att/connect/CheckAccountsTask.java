/*
 * Starts the account introduction request and reports its progress as GEN_CAT events on the
 * controller. It returns early when an account token already exists, and fails early without a
 * data connection. Otherwise it announces INTRODUCTION_STARTED and hands an
 * IntroductionResponseHandler to AccountsHandler, which reports the response later.
 */
package engine.com.att.connect;

import com.att.log.Logger2;

import engine.com.att.connect.ftbn.AccountsHandler;
import engine.com.att.connect.ftbn.FtbnManager;
import engine.com.att.connect.network.NetworkMonitor;

final class CheckAccountsTask implements Runnable {
    @Override
    public final void run() {
        final FtbnManager instance = FtbnManager.INSTANCE;
        // An existing token skips the network request entirely and lets the controller continue
        // through onAccountTokenPresent.
        if (FtbnManager.getAccountToken() != null) {
            this.outer.onAccountTokenPresent();
            return;
        }
        if (!NetworkMonitor.getInstance().isDataConnected()) {
            Logger2.critical("error in CCSGetAccounts : No Network");
            // The code -1 marks the missing-connection failure, which keeps it apart from the -2
            // used when the request cannot be started.
            this.outer.notifyCategory(EventCategory.GEN_CAT, EngineEvent.INTRODUCTION_FAILURE, -1);
            return;
        }
        this.outer.notifyCategory(EventCategory.GEN_CAT, EngineEvent.INTRODUCTION_STARTED, "");
        try {
            final AccountsHandler instance2 = AccountsHandler.INSTANCE;
            final IntroductionResponseHandler listener = new IntroductionResponseHandler(this);
            // A null name given to the constructor falls back to "Introduction".
            String name = "Introduction";
            if (this.introductionName != null) {
                name = this.introductionName;
            }
            instance2.fetchAccounts(null, listener, name);
        } catch (Exception e) {
            Logger2.error(e, "Cannot start CCSGetAccounts", new Object[0]);
            this.outer.notifyCategory(EventCategory.GEN_CAT, EngineEvent.INTRODUCTION_FAILURE, -2);
        }
    }
    
    CheckAccountsTask(final ConnectController controller, final String s) {
        this.outer = controller;
        this.introductionName = s;
    }
    
    final ConnectController outer;
    final String introductionName;
}
