/*
 * Handles the CCS get-accounts response that is requested after an activation succeeds, and
 * reports the outcome through the activator's notifyResult. A successful response ends the
 * process, with a true result only when the request reports an upgrade to premium. Otherwise it
 * records the FTBN state and tracks an analytics event when an account activated in this run now
 * shows as FTBN. Error codes and other states fall through to a final check, which notifies only
 * when no accounts are pending and a response has been received.
 */
package engine.com.att.connect.accounts;

import com.att.log.Logger2;

import engine.com.att.errors.Analytics;
import engine.com.att.connect.ftbn.AccountsResponse;
import engine.com.att.connect.ftbn.FtbnManager;
import engine.com.att.connect.ftbn.GetAccountsRequest;
import engine.com.att.connect.http.HttpRequest;
import engine.com.att.connect.http.RequestListener;

final class AfterActivationResponseHandler implements RequestListener {

    final AccountActivator activator;

    /**
     * Constructs this instance with the activator who manages this handler.
     */
    AfterActivationResponseHandler(AccountActivator activator) {
        this.activator = activator;
    }


    @Override
    public final void onStateChanged(HttpRequest request) {
        // when set, the result is sent once no accounts are pending
        boolean notifyIfDone = true;
        // state 2: response received
        if (request.state == 2) {
            // Set before any other check, so the final condition below can tell that a response
            // arrived even when it carried an error code.
            activator.responseReceived = true;
            GetAccountsRequest req = (GetAccountsRequest) request;
            AccountsResponse response = req.response;
            if (response.errorCode.equals(AccountsResponse.successCode)) {
                if (req.upgradedToPremium == true) {
                    activator.notifyResult(true);
                    notifyIfDone = false;
                }
                else {
                    FtbnManager.setLastFtbnStateCode(response.ftState);
                    // check if FTBN has just finished
                    boolean ftbnJustFinished = false;
                    // Example: if this run activated an account with URL U and the response lists
                    // U as an FTBN account, the flag is set and both loops stop.
                    for (Account account : response.accounts) {
                        if (account.isFtbn()) {
                            for (Account acc : activator.activatedAccounts) {
                                if (acc.externalUrl.equals(account.externalUrl)) {
                                    ftbnJustFinished = true;
                                    break;
                                }
                            }
                            if (ftbnJustFinished) {
                                break;
                            }
                        }
                    }
                    if (ftbnJustFinished) {
                        // reports zero conferences hosted during the trial
                        Analytics.getInstance().trackEvent("Number of conferences hosted during trial period",
                            String.format("Number Conferences hosted: %d", 0), "0");
                    }
                    // Every successful, non-premium response ends with a false result, whether or
                    // not the event was tracked.
                    activator.notifyResult(false);
                    notifyIfDone = false;
                }
            }
            else {
                StringBuilder debug = new StringBuilder();
                debug.append("Error in CCS get accounts response, ");
                debug.append(response.errorDescription);
                debug.append(", error code = ");
                debug.append(response.errorCode);
                Logger2.d(Logger2.LogCategory.ACTIVATION, debug.toString());
            }
        }
        // Reached for error codes, and for other states only if an earlier response already set
        // the flag. The activator's pending stack must be non-null here.
        if (notifyIfDone && activator.pendingAccounts.empty() && activator.responseReceived) {
            activator.notifyResult(false);
        }
        // The activated list is emptied after every response, so a later response is compared only
        // against accounts activated after this one.
        activator.activatedAccounts.clear();
    }

}
