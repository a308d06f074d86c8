/*
 * Fetches the account list from the configuration service on the engine thread and applies it to
 * local state before passing the request on to a final listener. fetchAccounts posts a
 * GetAccountsTask to the engine looper, and that task builds a GetAccountsRequest and sends it
 * through the shared HttpClient with this singleton as the listener. onStateChanged then updates
 * FtbnManager settings, refreshes stored FTBN accounts, decides whether an upgrade happened and
 * whether the default account should be deleted, records both flags on the request, and finally
 * calls the request's listener3.
 */
package engine.com.att.connect.ftbn;

import android.os.Handler;
import android.os.Looper;

import com.att.log.Logger2;
import engine.com.att.connect.ConnectController;
import engine.com.att.connect.EngineEvent;
import engine.com.att.connect.EngineThread;
import engine.com.att.connect.EventCategory;
import engine.com.att.connect.accounts.Account;
import engine.com.att.connect.accounts.AccountStore;
import engine.com.att.connect.accountstate.FtState;
import engine.com.att.connect.http.HttpClient;
import engine.com.att.connect.http.HttpRequest;
import engine.com.att.connect.http.RequestListener;
import engine.com.att.connect.http.SimpleHttpTaskQueue;
import engine.com.att.connect.http.TaskQueue;
import engine.com.att.errors.AppRestartState;

import java.util.Iterator;
import java.util.List;

/**
 * Fetches the accounts list from the CCS service and handles its responses.
 * The default response handling sends the result as an engine event.
 */
public enum AccountsHandler implements RequestListener
{
    /**
     * Single enum constant, so the queue, client and handler are created once, when the enum is
     * first used.
     */
    INSTANCE;

    private final TaskQueue requestQueue;

    /**
     * Client that sends the CCS requests.
     */
    final HttpClient sender;

    /**
     * Handler on the engine thread's looper
     */
    private LooperHandler handler;

    /**
     * The client and the handler are both bound to the engine thread's looper, so tasks posted
     * through the handler run on that thread.
     */
    AccountsHandler()
    {
        requestQueue = new SimpleHttpTaskQueue();
        this.sender = HttpClient.create("CCSGetAccountsHandler", requestQueue,
                EngineThread.InstanceHolder.instance.thread.getLooper(), 1);
        handler = new LooperHandler(EngineThread.InstanceHolder.instance.thread.getLooper());
    }

    /**
     * Posts a task that sends the CCS get accounts request.
     *
     * @param email user's email address, or null to use the default account's one
     * @param listener listener for the response, or null for the default handling
     * @param tag tag written to the log
     */
    public final void fetchAccounts(final String email, final RequestListener listener,
                                    final String tag)
    {
        // Only posts a task; the request is built and sent later on the engine thread, so callers
        // return before any network work.
        handler.post(new GetAccountsTask(this, email, listener, tag));
    }

    @Override
    public final void onStateChanged(final HttpRequest request)
    {
        Logger2.debug("Got response with request: " + request + " with state: " + request.state);
        // Responses to other request types are ignored, and no listener is called for them.
        if(request instanceof GetAccountsRequest)
        {
            final GetAccountsRequest accountsRequest = (GetAccountsRequest) request;
            // State 2 is the value the request classes in this package pass to sendMessage after
            // parsing a reply; any other state skips the local updates but still reaches listener3
            // below.
            if(request.state == 2)
            {
                final AccountsResponse response = accountsRequest.response;
                // errorCode equals successCode when the body had no error code, or an error code
                // of 0, or when parsing failed before the error section was reached.
                if(response.errorCode.equals(AccountsResponse.successCode))
                {
                    // update additional params - like default active days and default reg days and suggestBuyNow
                    final FtbnManager ftbnManager = FtbnManager.INSTANCE;
                    // Each URL is set only when present, so a missing field keeps whatever
                    // FtbnManager held before.
                    if(response.portalUrl != null)
                    {
                        ftbnManager.setPortalUrl(response.portalUrl);
                    }
                    if(response.serviceUrl != null)
                    {
                        ftbnManager.setServiceUrl(response.serviceUrl);
                    }
                    if(response.licenseUrl != null)
                    {
                        ftbnManager.setLicenseAgreementUrl(response.licenseUrl);
                    }
                    // Missing day counts leave the previous values in place and are only logged.
                    if(response.activeDaysLeft != null)
                    {
                        ftbnManager.setDefaultActiveDaysLeft(response.activeDaysLeft);
                    }
                    else
                    {
                        Logger2.warn("defaultActiveDaysLeft parameter wasn't received in CCS getAccounts response");
                    }
                    if(response.totalRegDaysLeft != null)
                    {
                        ftbnManager.setDefaultTotalRegDaysLeft(response.totalRegDaysLeft);
                    }
                    else
                    {
                        Logger2.warn("defaultTotalRegDaysLeft parameter wasn't received in CCS getAccounts response");
                    }
                    // Passed as is; it holds the value from the last account entry that carried
                    // SuggestBuyNow, or null when none did.
                    ftbnManager.setSuggestBuy(response.suggestBuyNow);


                    final List<Account> accountsList = response.accounts;
                    // Runs before removeFtbnAccounts, so stored FTBN accounts still get their new
                    // status and day counts even when the list later drops those entries.
                    updateFtbnAccounts(accountsList);
                    final Account account = AccountStore.getInstance().getDefaultAccount();
                    // Example: with no default account, a response holding one FTBN entry and one
                    // Connect entry whose externalUrl is not in the store gives true, and the FTBN
                    // entries are then removed from the list kept below.
                    boolean upgradedToPremium = isUpgraded(response, account);
                    accountsRequest.upgradedToPremium = upgradedToPremium;
                    if(upgradedToPremium)
                    {
                        Logger2.info("FTBN account was upgraded to Premium, ignoring FTBN account.");
                        removeFtbnAccounts(accountsList);
                    }

                    // check whether the default FTBN account of this email has to be removed
                    boolean eligible = false;
                    if(account != null)
                    {
                        // eligible needs the default account to be FTBN and to match the requested
                        // email, and then either the response FT state must equal SUGGEST's code
                        // or the upgrade above must be true; ftState is read only when the first
                        // two conditions hold.
                        final boolean emailMatch = account.email.equals(accountsRequest.email);
                        eligible = account.isFtbn() && emailMatch
                                && (response.ftState.intValue() == FtState.SUGGEST.code || upgradedToPremium);
                    }
                    accountsRequest.eligible = eligible;
                    
                    // delete the FTBN account
                    if(eligible)
                    {
                        // Deletion is followed by an app restart; if deletion throws, the restart
                        // is skipped and the exception is only logged.
                        try
                        {
                            AccountStore.getInstance().deleteAccount(account);
                            AppRestartState.Instance.restart();
                        }
                        catch(AccountStore.AccountStoreException e)
                        {
                            Logger2.info(e, "Exception on deleting account");
                        }
                    }
                    // The list, with FTBN entries removed after an upgrade, replaces FtbnManager's
                    // accounts whether or not a deletion happened.
                    FtbnManager.INSTANCE.accounts = accountsList;
                    final StringBuilder sb = new StringBuilder("Accounts list:\n");
                    sb.append(accountsList);
                }
                else
                {
                    // On an error code neither FtbnManager nor the store changes, but listener3 is
                    // still called.
                    Logger2.warn("Error in CCS get accounts response, " + response.errorDescription
                            + ", error code = " + response.errorCode);
                }
            }
            // Reached for every GetAccountsRequest, success or not, after the flags above are set;
            // GetAccountsTask always sets listener3 to a non-null value.
            accountsRequest.listener3.onStateChanged(request);
        }
    }

    /**
     * Removes entries in place through the iterator, so the caller's list itself shrinks; entries
     * with a null hostOrigin stay, because equals is called on the enum constant.
     */
    private static void removeFtbnAccounts(final List<Account> list)
    {
        for(Iterator<Account> i = list.iterator(); i.hasNext(); )
        {
            final Account account = i.next();
            if(Account.HostOrigin.Ftbn.equals(account.hostOrigin))
            {
                i.remove();
            }
        }
    }

    /**
     * Checks whether the response holds an FTBN account along with a Connect
     * account which is not stored yet.
     * @param response accounts response object
     * @param account the default account, may be null
     * @return accounts upgrade status
     */
    private static boolean isUpgraded(final AccountsResponse response,
                                      final Account account)
    {
        boolean upgraded = false;
        // in case the default account exists and is not FTBN just returns false
        if(account == null || account.isFtbn())
        {
            // found marks any FTBN entry; connectMissing marks any Connect entry whose externalUrl
            // has no stored account.
            boolean found = false;
            boolean connectMissing = false;
            for(final Account a : response.accounts)
            {
                if(Account.HostOrigin.Connect.equals(a.hostOrigin))
                {
                    if(AccountStore.getInstance().findAccount(a.externalUrl) == null)
                    {
                        connectMissing = true;
                    }
                }
                else if(Account.HostOrigin.Ftbn.equals(a.hostOrigin))
                {
                    found = true;
                }
            }
            // Both must hold, whatever their order in the list; an FTBN entry alone, or missing
            // Connect entries alone, gives false.
            upgraded = found && connectMissing;
        }
        return upgraded;
    }

    private static void updateFtbnAccounts(final List<Account> list)
    {
        final StringBuilder sb = new StringBuilder("Accounts list:\n");
        sb.append(list);

        // Only FTBN entries already present in the store, matched by externalUrl, are updated; new
        // entries are not added here.
        for(Account account : list)
        {
            if(Account.HostOrigin.Ftbn.equals(account.hostOrigin))
            {
                final Account a = AccountStore.getInstance().findAccount(account.externalUrl);
                if(a != null)
                {
                    // Status, both day counts and host origin are copied from the response entry,
                    // and the other stored fields keep their values.
                    a.setStatus(account.status);
                    a.ftbnDaysLeft = account.ftbnDaysLeft;
                    a.regDaysLeft = account.regDaysLeft;
                    a.setHostOrigin(account.hostOrigin);
                    // A failed update is logged, and the loop moves on to the next account.
                    try
                    {
                        AccountStore.getInstance().updateAccount(a);
                    }
                    catch(AccountStore.AccountStoreException e)
                    {
                        Logger2.severe(e, "Exception on updateFtbnAccountsDetails from CCS");
                    }
                }
            }
        }
    }

    /**
     * Plain handler whose only role is to run posted tasks on the given looper's thread.
     */
    private static final class LooperHandler extends Handler
    {
        /**
         * Associates this handler with the given {@link android.os.Looper}.
         */
        public LooperHandler(final Looper looper)
        {
            super(looper);
        }
    }

    /**
     * Default response handling, used when no listener was passed along with
     * the request.
     */
    static final class DefaultResponseHandler implements RequestListener
    {
        private DefaultResponseHandler()
        {
        }

        /**
         * This is the constructor GetAccountsTask calls; the byte value is ignored.
         */
        DefaultResponseHandler(final byte dummy)
        {
            this();
        }

        @Override
        public final void onStateChanged(final HttpRequest request)
        {
            // The cast relies on this handler being attached only to GetAccountsRequest objects,
            // as GetAccountsTask does; states other than 2 only log the response code.
            if(request.state == 2)
            {
                final GetAccountsRequest accountsRequest = (GetAccountsRequest) request;
                final AccountsResponse response = accountsRequest.response;
                if(response.errorCode.equals(AccountsResponse.successCode))
                {
                    final EngineEvent event;
                    // The upgrade event needs both flags set by AccountsHandler; an upgrade
                    // without an eligible matching default account still yields the ordinary
                    // response event.
                    if(accountsRequest.upgradedToPremium && accountsRequest.eligible)
                    {
                        event = EngineEvent.FTBN_ACCOUNT_WAS_UPGRADED_TO_PREMIUM;
                    }
                    else
                    {
                        event = EngineEvent.CCS_GET_ACCOUNTS_RESPONSE_RECEIVED;
                    }
                    final ConnectController engineFacade = ConnectController.InstanceHolder.instance;
                    engineFacade.notifyCategory(EventCategory.GEN_CAT,
                            event, response.ftState);
                }
                else
                {
                    Logger2.warn("Error in CCS get accounts response, " + response.errorDescription
                            + ", error code = " + response.errorCode);
                }
            }
            else
            {
                Logger2.warn("Error in CCS get accounts . response code = " + request.getResponseCode());
            }
        }
    }
}
