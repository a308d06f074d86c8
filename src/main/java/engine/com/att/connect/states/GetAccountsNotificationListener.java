/*
 * Turns a finished get-accounts HTTP request into a notification posted on the negotiation state.
 * A request in state 2 carries a parsed AccountsResponse, and its error code picks the succeeded
 * or the failed event; both carry the accounts list as data. Any other request state posts the
 * failed event with the HTTP response code as data.
 */
package engine.com.att.connect.states;

import com.att.log.Logger2;

import engine.com.att.connect.EngineEvent;
import engine.com.att.connect.EventCategory;
import engine.com.att.connect.ftbn.AccountsResponse;
import engine.com.att.connect.ftbn.GetAccountsRequest;
import engine.com.att.connect.http.HttpRequest;
import engine.com.att.connect.http.RequestListener;

/**
 * Parses the response of the CCS get-accounts request and notifies the negotiation state of the result.
 */
final class GetAccountsNotificationListener implements RequestListener {
    final StateNegotiation negotiation;

    GetAccountsNotificationListener(final StateNegotiation state) {
        super();
        negotiation = state;
    }
    @Override
    public final void onStateChanged(final HttpRequest request) {

        // Only a request in state 2 is cast to GetAccountsRequest and read for its response. The
        // cast throws ClassCastException if this listener is attached to any other request type.
        if (request.state == 2) {
            //checks for success/failure/exception
            final AccountsResponse response = ((GetAccountsRequest) request).response;
            if (response.errorCode.equals(AccountsResponse.successCode)) { //success
                negotiation.postResult(ResultType.NOTIFICATION, EventCategory.ACCOUNT_CAT, EngineEvent.CCS_GET_ACCOUNTS_SUCCEEDED, response.accounts);
            } else { //failure
                Logger2.error("Error in CCS get accounts response, " + response.errorDescription + ", error code = " + response.errorCode);
                // The failed event still passes response.accounts, so a receiver cannot take
                // non-null data as a sign of success.
                negotiation.postResult(ResultType.NOTIFICATION, EventCategory.ACCOUNT_CAT, EngineEvent.CCS_GET_ACCOUNTS_FAILED, response.accounts);
            }
        } else { //exception
            Logger2.error("Error in CCS get accounts, response code = " + request.getResponseCode());
            // Here the data is the response code boxed as an Integer, not an accounts list, so
            // receivers of CCS_GET_ACCOUNTS_FAILED must check the data's type.
            negotiation.postResult(ResultType.NOTIFICATION, EventCategory.ACCOUNT_CAT, EngineEvent.CCS_GET_ACCOUNTS_FAILED, request.getResponseCode());
        }
    }
}
