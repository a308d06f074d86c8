/*
 * After an application upgrade, this state fetches accounts for each stored account email through
 * AccountsHandler, one request at a time, and then posts NOTIFICATION with code 1. When the
 * upgrade flag in PrefsStore is not set, it posts SUCCESS with code 0 at once. Each response,
 * successful or not, triggers the next request through AccountsResponseListener. The flag is
 * cleared only after the email iterator is exhausted.
 */
package engine.com.att.connect.states;

import com.att.log.Logger2;
import engine.com.att.connect.accounts.Account;
import engine.com.att.connect.accounts.AccountStore;
import engine.com.att.connect.ftbn.AccountsHandler;
import engine.com.att.connect.ftbn.AccountsResponse;
import engine.com.att.connect.ftbn.GetAccountsRequest;
import engine.com.att.connect.http.HttpRequest;
import engine.com.att.connect.http.RequestListener;
import engine.com.att.util.PrefsStore;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class StateUpgrade extends BaseState {

    private Iterator<String> emailIterator;
    private Set<String> accountEmails;
    private AccountsResponseListener listener;

    public StateUpgrade(StateManager machine) {
        super(machine, StateId.StateUpgrade);
    }

    @Override
    public final void onEnter() {
        super.onEnter();
        PrefsStore preferences = PrefsStore.getInstance();
        if(preferences.getBoolean("APPLICATION_ACCOUNTS_UPGRADED", false)) {
            Logger2.verbose("Application was upgraded, handle accounts");
            // Collecting into a HashSet skips null emails and drops duplicates, so each address is
            // fetched once. With no emails, the loop in sendNextUpgradeRequest ends immediately
            // and the notification is posted.
            accountEmails = new HashSet<String>();
            AccountStore as = AccountStore.getInstance();
            for (Account account : as.getAllAccounts()) {
                String email = account.email;
                if (email != null) {
                    accountEmails.add(email);
                }
            }
            emailIterator = accountEmails.iterator();
            listener = new AccountsResponseListener();
            sendNextUpgradeRequest();
        } else {
            // send install notification
            Logger2.notice("we got upgrade response from GG send install notification.");
            postResult(ResultType.SUCCESS, 0);
        }
    }
    private void sendNextUpgradeRequest(){//called once to start this sequencer and repeatedly to fire of continuing requests
        final AccountsHandler manager = AccountsHandler.INSTANCE;
        //loop until a request was sent for one of the accounts
        while(emailIterator.hasNext()){
            String nextEmail = emailIterator.next();
            try {
                manager.fetchAccounts(nextEmail, listener, "After Upgrade");
                return;
            } catch(Exception e){
                Logger2.debug(e,"Exception in sending CCSGetAccountsRequest...");
            }
        }
        //all accounts were handled
        PrefsStore.getInstance().setBoolean("APPLICATION_ACCOUNTS_UPGRADED", false);
        postResult(ResultType.NOTIFICATION, 1);
    }
    private final class AccountsResponseListener implements RequestListener {

        @Override
        public void onStateChanged(HttpRequest request) {
            if(request.state == 2){ // finished
                AccountsResponse response = ((GetAccountsRequest)request).response;
                // Server errors are only logged. The account is not retried, and the sequence
                // continues either way.
                if(!response.errorCode.equals(AccountsResponse.successCode)){
                    Logger2.error("Error in CCS get accounts response, " + response.errorDescription + ", error code = " +response.errorCode);
                } //else ignore
            } else {
                Logger2.error("Error in CCS get accounts. response code = " + request.getResponseCode());
            }
            StateUpgrade.this.sendNextUpgradeRequest();
        }
    }

    @Override
    public String toString() {
        return "StateUpgrade";
    }
}
