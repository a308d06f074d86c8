/*
 * Handles the CCS get-accounts response that is requested before activation when no URIs were
 * given. On success it loads the accounts from FtbnManager, resets the activator's index and info
 * list, and starts fetchAccountInfo, which then walks the accounts one at a time through
 * AccountInfoCallback. Any other state, or an error code, ends the process with a false result.
 */
package engine.com.att.connect.accounts;

import com.att.log.Logger2;

import engine.com.att.connect.acc.data.AccInformation;
import engine.com.att.connect.ftbn.AccountsResponse;
import engine.com.att.connect.ftbn.FtbnManager;
import engine.com.att.connect.ftbn.GetAccountsRequest;
import engine.com.att.connect.http.HttpRequest;
import engine.com.att.connect.http.RequestListener;

import java.util.ArrayList;

final class BeforeActivationResponseHandler implements RequestListener {

    final AccountActivator activator;

    /**
     * Constructs this instance with the activator who manages this handler.
     */
    BeforeActivationResponseHandler(AccountActivator activator) {
        this.activator = activator;
    }

    @Override
    public final void onStateChanged(HttpRequest request) {
        boolean failed = true;
        // state 2: response received
        if (request.state == 2) {
            AccountsResponse response = ((GetAccountsRequest) request).response;
            if (response.errorCode.equals(AccountsResponse.successCode)) {
                // now let's create a list of AccountConnection for doing fetchAccInformation
                // with the data we obtained from CCS
                activator.ccsAccounts = FtbnManager.INSTANCE.getAccountsByToken(null);
                activator.accountIndex = 0;
                // Both must be reset before the first fetch, because fetchAccountInfo reads the
                // index and AccountInfoCallback appends to this list.
                activator.accountInfos = new ArrayList<AccInformation>();
                activator.fetchAccountInfo();
                failed = false;
            }
        }
        if (failed) {
            StringBuilder debug = new StringBuilder();
            debug.append("CCS before activation failed to get accounts, can't activate.");
            Logger2.d(Logger2.LogCategory.ACTIVATION, debug.toString());
            activator.notifyResult(false);
        }
    }

}
