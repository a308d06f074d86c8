/*
 * Turns state changes of the introduction GetAccountsRequest into GEN_CAT events on the
 * controller, reached through the owning CheckAccountsTask. A request in state 2 with the success
 * code becomes INTRODUCTION_RESPONSE_RECEIVED carrying an AccountState. Each failure branch sends
 * INTRODUCTION_FAILURE with a code, and states that have no branch are only logged.
 */
package engine.com.att.connect;

import com.att.log.Logger2;

import engine.com.att.connect.ftbn.AccountsResponse;
import engine.com.att.connect.ftbn.GetAccountsRequest;
import engine.com.att.connect.accountstate.AccountState;
import engine.com.att.connect.http.HttpRequest;
import engine.com.att.connect.http.RequestListener;

final class IntroductionResponseHandler implements RequestListener {
    /**
     * The request is cast straight to GetAccountsRequest, so this listener must only be attached
     * to that request type, as CheckAccountsTask does.
     */
    @Override
    public final void onStateChanged(final HttpRequest request) {
        final GetAccountsRequest outerRequest = (GetAccountsRequest) request;
        switch (outerRequest.state) {
        // State 2 is the only branch that reads the response body.
        case 2: {
            final GetAccountsRequest ccsGetAccountsRequest = (GetAccountsRequest) request;
            switch (ccsGetAccountsRequest.state) {
            case 2: {
                final AccountsResponse accountsResponse = ccsGetAccountsRequest.response;
                // Calling equals on errorCode requires a non-null errorCode in any response that
                // reaches state 2.
                if (accountsResponse.errorCode.equals(AccountsResponse.successCode)) {
                    // The AccountState combines the response's ftState and accounts with the
                    // request's eligible and upgradedToPremium flags, in that argument order.
                    final AccountState accountState = new AccountState(accountsResponse.ftState, ccsGetAccountsRequest.eligible, accountsResponse.accounts, ccsGetAccountsRequest.upgradedToPremium);
                    Logger2.debug("Introduction State returned with FtState:" + accountState.accountType + ", isFtbnAccountDeleted:" + accountState.premium + ", isFtbnAccountUpgradedToPremium:" + accountState.active);
                    new StringBuilder("Accounts returned from Introduction state: ").append(accountState.accounts);
                    this.task.outer.notifyCategory(EventCategory.GEN_CAT, EngineEvent.INTRODUCTION_RESPONSE_RECEIVED, accountState);
                    break;
                }
                Logger2.error("Error in CCS get accounts response, " + accountsResponse.errorDescription + ", error code = " + accountsResponse.errorCode);
                // A reply without the success code reports the server's own error code, so
                // listeners can tell it apart from an HTTP status or -2.
                this.task.outer.notifyCategory(EventCategory.GEN_CAT, EngineEvent.INTRODUCTION_FAILURE, accountsResponse.errorCode);
                break;
            }
            case 4: {
                Logger2.error("getAccounts request failed with response code: " + ccsGetAccountsRequest.response.errorCode);
                this.task.outer.notifyCategory(EventCategory.GEN_CAT, EngineEvent.INTRODUCTION_FAILURE, Integer.valueOf(ccsGetAccountsRequest.getResponseCode()));
                break;
            }
            case 6: {
                Logger2.error("getAccounts request failed with exception: " + ccsGetAccountsRequest.error.error);
                this.task.outer.notifyCategory(EventCategory.GEN_CAT, EngineEvent.INTRODUCTION_FAILURE, Integer.valueOf(-2));
                break;
            }
            default: {
                Logger2.warn("Ignoring response - got response with ccsGetAccountsRequest: " + ccsGetAccountsRequest + " with unattended state.");
                break;
            }
            }
            break;
        }
        // State 4 sends the HTTP status from getResponseCode as an Integer payload; for example, a
        // 500 reply sends 500.
        case 4: {
            Logger2.error("getAccounts request failed with response code: " + outerRequest.getResponseCode());
            this.task.outer.notifyCategory(EventCategory.GEN_CAT, EngineEvent.INTRODUCTION_FAILURE, Integer.valueOf(outerRequest.getResponseCode()));
            break;
        }
        // State 6 is the exception path; its fixed code -2 matches the start failure in
        // CheckAccountsTask.
        case 6: {
            Logger2.error("getAccounts request failed with exception: " + outerRequest.error.error);
            this.task.outer.notifyCategory(EventCategory.GEN_CAT, EngineEvent.INTRODUCTION_FAILURE, Integer.valueOf(-2));
            break;
        }
        // Any other state is logged as a warning and dropped without an event.
        default: {
            Logger2.warn("Ignoring response - got response with ccsGetAccountsRequest: " + outerRequest + " with unattended state.");
            break;
        }
        }
    }
    
    IntroductionResponseHandler(final CheckAccountsTask task) {
        this.task = task;
    }
    
    final CheckAccountsTask task;
}
