package engine.com.att.connect.accounts;

/**
 * Called from AccountStore.setAsDefault, after the new default is written.
 */
public interface AccountsListener {

    /**
     * Called after the default account has been changed.
     */
    void onAccountsChanged();

}
