/*
 * Runnable that, each time it runs, builds a fresh AccountActivator from the given URI parser and
 * activation callback and starts it. Activation results reach the caller through that callback
 * rather than through this task.
 */
package engine.com.att.connect;

import engine.com.att.connect.accounts.AccountActivator;

public final class AccountsTask implements Runnable {
    @Override
    public final void run() {
        final AccountActivator accountActivator = new AccountActivator(this.parser, this.callback);
        accountActivator.start();
    }
    
    public AccountsTask(final ConnectController controller, final ActivationUriParser parser, final AccountActivator.ActivationCallback callback) {
        this.outer = controller;
        this.parser = parser;
        this.callback = callback;
    }
    
    final ConnectController outer;
    final ActivationUriParser parser;
    final AccountActivator.ActivationCallback callback;
}
