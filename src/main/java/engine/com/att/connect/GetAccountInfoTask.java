/*
 * Asks AccManager to fetch account information from the given URL. The AccountInfoCallback built
 * around this task turns the result into controller events.
 */
package engine.com.att.connect;

import engine.com.att.connect.acc.AccManager;

final class GetAccountInfoTask implements Runnable {
    @Override
    public final void run() {
        AccManager.getInstance().fetchAccInformation(this.url, new AccountInfoCallback(this));
    }
    
    GetAccountInfoTask(final ConnectController controller, final String url) {
        this.outer = controller;
        this.url = url;
    }
    
    final ConnectController outer;
    final String url;
}
