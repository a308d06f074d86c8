/*
 * Turns a finished get-accounts HTTP request into a notification posted on the offline state,
 * branching the same way as the negotiation listener. In state 2 the response's error code selects
 * success or failure, both carrying the accounts list. Any other state posts failure with the HTTP
 * response code.
 */
package engine.com.att.connect.states;

import com.att.log.Logger2;

import engine.com.att.connect.EngineEvent;
import engine.com.att.connect.EventCategory;
import engine.com.att.connect.ftbn.AccountsResponse;
import engine.com.att.connect.ftbn.GetAccountsRequest;
import engine.com.att.connect.http.HttpRequest;
import engine.com.att.connect.http.RequestListener;

final class GetAccountsOfflineListener implements RequestListener {
    final StateOffline offline;

    GetAccountsOfflineListener(final StateOffline state) {
        super();
        offline = state;
    }

    @Override
    public final void onStateChanged(
            final HttpRequest request) {

        // A new builder is made on each call and only one branch appends to it, so log text never
        // carries over between responses.
        final StringBuilder sbLog = new StringBuilder();

        if (request.state == 2) {
            // This cast assumes the listener is only attached to GetAccountsRequest instances; any
            // other request type reaching state 2 throws ClassCastException.
            final AccountsResponse response = ((GetAccountsRequest) request).response;
            if (response.errorCode.equals(AccountsResponse.successCode)) { //success
                offline.postResult(ResultType.NOTIFICATION, EventCategory.ACCOUNT_CAT, EngineEvent.CCS_GET_ACCOUNTS_SUCCEEDED, response.accounts);
            } else { //failure
                Logger2.error(sbLog.append("Error in CCS get accounts response, ").append(response.errorDescription).append(", error code = ").append(response.errorCode).toString());

                offline.postResult(ResultType.NOTIFICATION, EventCategory.ACCOUNT_CAT, EngineEvent.CCS_GET_ACCOUNTS_FAILED, response.accounts);
            }
        } else { //exception
            Logger2.error(sbLog.append("Error in CCS get accounts, response code = ").append(request.getResponseCode()).toString());
            // This failure passes an Integer response code as data, unlike the accounts list in
            // the other failure branch.
            offline.postResult(ResultType.NOTIFICATION, EventCategory.ACCOUNT_CAT, EngineEvent.CCS_GET_ACCOUNTS_FAILED, request.getResponseCode());
        }

    }

}
