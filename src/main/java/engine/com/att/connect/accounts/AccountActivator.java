package engine.com.att.connect.accounts;

import android.content.ContentResolver;
import android.content.ContentValues;

import com.att.log.Logger2;

import engine.com.att.connect.ActivationUriParser;
import engine.com.att.connect.ConnectController;
import engine.com.att.connect.EngineEvent;
import engine.com.att.connect.MyProfile;
import engine.com.att.connect.acc.AccManager;
import engine.com.att.connect.acc.data.AccInformation;
import engine.com.att.connect.ftbn.AccountsHandler;
import engine.com.att.connect.ftbn.FtbnManager;
import engine.com.att.connect.gateway.ActivationResponse;
import engine.com.att.connect.gateway.GatewayManager;
import engine.com.att.connect.gateway.GetActivationDataRequest;
import engine.com.att.connect.http.HttpRequest;
import engine.com.att.connect.http.RequestListener;
import engine.com.att.connect.network.NetworkMonitor;
import engine.com.att.connect.states.ResultType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * This class is in charge of activation of a single or multiple accounts.
 *
 * Activation data is requested for each pending account and the resulting
 * account is stored in the local DB for later use.
 *
 * The instance also handles the case that the account already exists, in which
 * case it is updated to reflect the latest state of the account.
 *
 * When no accounts are given, the accounts are first fetched from CCS and their
 * information is used to build the activation requests.
 */
public final class AccountActivator implements RequestListener {

    /** List of pending accounts to activate */
    Stack<ActivationUriParser> pendingAccounts;

    /** Set true after we receive an ccs response */
    boolean responseReceived;

    /** List of activated accounts */
    List<Account> activatedAccounts;

    /** Callback for the caller to be notified about the end of the process */
    private ActivationCallback resultCallback;

    /** notification to send when the activation ends */
    private PendingNotification pendingNotification;

    /** Stores accounts from CCS */
    List<Account> ccsAccounts;

    /** Current account index */
    int accountIndex;

    /** List of AccountInformation for connections */
    List<AccInformation> accountInfos;

    /** Maps the external URL of each requested account to its user name */
    private Map<String, String> accountInfoByUrl = new HashMap<String, String>();

    /**
     * Set only by the String constructor and passed to AccountConnectionBuilder.buildConnections
     * once the CCS account infos are collected; null in the other two constructors.
     */
    private String accountKey;

    /**
     * Read once at init; when true, every successful activation saves ACCOUNT_ADDED instead of the
     * ACTIVATED events, whether or not the profile changed.
     */
    private boolean useAddedNotification;

    /**
     * Callback for client to get the result of the process
     */
    public interface ActivationCallback {
        /**
         * data is the Account of the first successful activation, otherwise null; type is null
         * when no notification was saved before the result is sent.
         */
        void onActivationComplete(EngineEvent type, boolean ok, Object data);
    }

    /**
     * Creates the account activator and prepares it for activation.
     */
    public AccountActivator(ActivationUriParser uri, ActivationCallback callback) {
        // A single URI is wrapped in a stack so all constructors share the same pending-stack
        // path.
        Stack<ActivationUriParser> accounts = new Stack<>();
        accounts.push(uri);
        init(accounts, callback);
    }

    /**
     * Creates the account activator and prepares it for activation.
     */
    public AccountActivator(String accountKey, ActivationCallback callback) {
        this.accountKey = accountKey;
        // A null pending stack makes start() fetch the accounts from CCS first and build the
        // activation URIs from them.
        init(null, callback);
    }

    /**
     * Creates the account activator and prepares it for activation.
     */
    public AccountActivator(Stack<ActivationUriParser> uris, ActivationCallback callback) {
        init(uris, callback);
    }

    /**
     * Common initialization for constructor
     */
    private void init(Stack<ActivationUriParser> uris, ActivationCallback callback) {
        StringBuilder debug = new StringBuilder();
        debug.append("Starting activation process. number of accounts: ");
        debug.append(uris == null ? "none" : uris.size());
        Logger2.i(Logger2.LogCategory.ACTIVATION, debug.toString());

        // setup
        resultCallback = callback;
        // The caller's stack is used directly, so popping in activateNextAccount empties it.
        pendingAccounts = uris;
        // Captured once; a later change to the event setting does not affect a running activation.
        useAddedNotification = !ConnectController.InstanceHolder.instance.isEventEnabled();
        pendingNotification = new PendingNotification();
        activatedAccounts = new ArrayList<>();
    }

    /**
     * Start the process that will activate the given accounts.
     */
    public void start() {
        // Null and empty differ: null fetches from CCS, while an empty stack reaches
        // activateNextAccount with nothing pending and reports failure because no success was
        // saved.
        if (pendingAccounts == null) {
            sendCcsRequest(true);
        }
        else {
            activateNextAccount();
        }
    }

    // Sends fetchAccInformation request for the next CCS account, or activates the collected ones
    final void fetchAccountInfo() {
        // Connectivity is checked on every step, so losing the network partway through ends the
        // whole process with failure.
        if (!NetworkMonitor.getInstance().isDataConnected()) {
            Logger2.e("No network, can't activate.");
            notifyResult(false);
        }
        else if (ccsAccounts == null || ccsAccounts.isEmpty()) {
            Logger2.e("accounts are null, can't activate.");
            notifyResult(false);
        }
        else if (accountIndex < ccsAccounts.size()) {
            Account account = ccsAccounts.get(accountIndex);
            Logger2.v("getting acc info for url " + account.externalUrl
                    + " for account with userName: " + account.userName);
            // Recorded before the request so buildConnections can map each info back to its user
            // name by external URL.
            accountInfoByUrl.put(account.externalUrl, account.userName);
            AccManager.getInstance().fetchAccInformation(account.externalUrl,
                    new AccountInfoCallback(this));
            // Advanced after the request is issued, so the next callback fetches the following
            // account.
            accountIndex++;
        }
        else {
            // accountInfos only grows in onAccountInfo; if every reply came through onInfoDone, it
            // is empty and the process fails.
            if (accountInfos.size() > 0) {
                // Replaces the null stack of the CCS path with the connections built from the
                // collected infos.
                pendingAccounts =
                    AccountConnectionBuilder.buildConnections(accountInfos, accountKey, accountInfoByUrl);
                activateNextAccount();
            }
            else {
                Logger2.d("No Accounts to activate - acc info is empty.");
                notifyResult(false);
            }
        }
    }

    // as the name indicates, activates the next account
    private void activateNextAccount() {
        // onStateChanged calls back here after every response, so accounts are activated one at a
        // time, last pushed first.
        if (!pendingAccounts.empty()) {
            GatewayManager gm = GatewayManager.Holder.instance;
            gm.start();
            ActivationUriParser uri = pendingAccounts.pop();
            gm.gateway.send(new GetActivationDataRequest(uri), this);
        }
        else {
            // check the state of the account before notifying the client.
            if (pendingNotification.isActivated()) {
                Logger2.v(Logger2.LogCategory.ACTIVATION.toString() + " activation succeeded, send CCS request");
                sendCcsRequest(false);
            }
            else {
                Logger2.d(Logger2.LogCategory.ACTIVATION.toString()
                          + " activation failed, send activation result without doing CCS.");
                notifyResult(false);
            }
        }
    }

    /**
     * Runs once per GetActivationDataRequest; every branch falls through to activateNextAccount.
     */
    @Override
    public final void onStateChanged(HttpRequest request) {
        Logger2.i(" got response with request: " + request + " response state: " + request.state);
        switch (request.state) {
        case 2:
            // got a response so now let's process it...
            GetActivationDataRequest activationRequest = (GetActivationDataRequest) request;
            ActivationResponse response = activationRequest.response;
            // result 2: the credentials were rejected
            if (response.result == 2) {
                saveNotification(ResultType.FAILURE, EngineEvent.ACCOUNT_MANAGER_ACCOUNT_NAME_PASSWORD_FAILURE, null);
            }
            else if (response.accountCredentials == null || response.meetingDetails == null
                    || response.vaccDetails == null) {
                saveNotification(ResultType.FAILURE, EngineEvent.ACCOUNT_MANAGER_ACCOUNT_URL_DATA_FAILURE, null);
            }
            else {
                AccountStore store = AccountStore.getInstance();
                Account account = new Account(response.accountCredentials, response.meetingDetails, response.vaccDetails);
                boolean profileChanged;

                // Lookup by external URL decides between insert and update.
                Account existingAccount = store.findAccount(account.externalUrl);

                try {
                    if (existingAccount == null) {
                        StringBuilder debug = new StringBuilder();
                        debug.append(" did not find existing account so adding new account: ");
                        debug.append(account);
                        StringBuilder addDebug = new StringBuilder();
                        addDebug.append("addAccount: ");
                        addDebug.append(account);
                        ContentResolver resolver = store.context.getContentResolver();
                        // toContentValues may fetch the invitation mail over HTTP before the
                        // insert.
                        ContentValues values = AccountStore.toContentValues(account);
                        // A failed insert throws so the catch below records a failure notification
                        // for this account.
                        if (resolver.insert(AccountsContract.Accounts.contentUri, values) == null) {
                            Logger2.d("Could not add account: " + account);
                            throw new AccountStore.AccountStoreException("Could not add account");
                        }
                        if (store.getDefaultAccount() == null) {
                            store.setAsDefault(account);
                        }
                        profileChanged = MyProfile.prefillIfEmpty(response.accountCredentials.personInfo);
                        // Only newly inserted accounts are tracked; AfterActivationResponseHandler
                        // compares against this list to detect a finished FTBN.
                        activatedAccounts.add(account);
                    }
                    else {
                        // the account exists already, so update it
                        store.updateAccount(account);
                        profileChanged = MyProfile.prefillIfEmpty(response.accountCredentials.personInfo);
                    }

                    // Precedence: ADDED when event mode is off, then PROFILE_CHANGED, then plain
                    // ACTIVATED.
                    if (useAddedNotification) {
                        saveNotification(
                            ResultType.NOTIFICATION, EngineEvent.ACCOUNT_MANAGER_ACCOUNT_ADDED, account);
                    }
                    else if (profileChanged) {
                        saveNotification(
                            ResultType.NOTIFICATION, EngineEvent.ACCOUNT_MANAGER_ACCOUNT_ACTIVATED_PROFILE_CHANGED, account);
                    }
                    else {
                        saveNotification(
                            ResultType.NOTIFICATION, EngineEvent.ACCOUNT_MANAGER_ACCOUNT_ACTIVATED, account);
                    }
                    FtbnManager.clearSkipPressed();
                } catch (AccountStore.AccountStoreException ex) {
                    Logger2.e(" adding account failed: ", ex);
                    saveNotification(ResultType.NOTIFICATION,
                        EngineEvent.ACCOUNT_MANAGER_ACCOUNT_NAME_PASSWORD_FAILURE, null);
                }
            }
            break;

        // Any state other than 2 is treated as a URL data failure.
        default:
            saveNotification(ResultType.NOTIFICATION, EngineEvent.ACCOUNT_MANAGER_ACCOUNT_URL_DATA_FAILURE, null);
            break;
        }
        activateNextAccount();
    }

    // save notification to be sent when activation is done
    private void saveNotification(ResultType state, EngineEvent type, Object data) {
        StringBuilder debug = new StringBuilder();
        debug.append("saving notification:  ");
        debug.append(type);
        debug.append(" data: ");
        debug.append(data);
        // The first success sticks; failures are overwritten by later events. For A fails, B
        // succeeds, C fails, B's ACTIVATED is what the caller receives.
        if (!pendingNotification.isActivated()) {
            pendingNotification.state = state;
            pendingNotification.type = type;
            pendingNotification.data = data;
        }
    }

    /**
     * Sends a CCS get accounts request and processes the response
     *
     * @return true if the request was sent successfully
     */
    private boolean sendCcsRequest(boolean before) {
        // before fetches by the stored profile email with the before-activation handler; after
        // fetches with a null email and reports the final result.
        boolean sent = false;
        RequestListener listener;
        if (before) {
            listener = new BeforeActivationResponseHandler(this);
        }
        else {
            listener = new AfterActivationResponseHandler(this);
        }

        try {
            if (before) {
                AccountsHandler handler = AccountsHandler.INSTANCE;
                MyProfile profile = new MyProfile();
                profile.load();
                handler.fetchAccounts(profile.email, listener, "Before Activation");
            }
            else {
                AccountsHandler.INSTANCE.fetchAccounts(null, listener, "After Activation");
            }
            sent = true;
        } catch (Exception e) {
            StringBuilder debug = new StringBuilder();
            debug.append("Failed to send CCS get Accounts request.");
            Logger2.d(e, debug.toString());
            notifyResult(false);
        }

        return sent;
    }

    /**
     * Holds the notification to send when the activation ends.
     */
    private static final class PendingNotification {

        ResultType state = null;

        EngineEvent type = null;

        Object data = null;

        /**
         * True only for the three success events and only when a state is set.
         */
        public boolean isActivated() {
            return (type != null)
                    && (state != null)
                    && ((type == EngineEvent.ACCOUNT_MANAGER_ACCOUNT_ADDED)
                            || (type == EngineEvent.ACCOUNT_MANAGER_ACCOUNT_ACTIVATED) || (type == EngineEvent.ACCOUNT_MANAGER_ACCOUNT_ACTIVATED_PROFILE_CHANGED));
        }
    }

    // notify the client about the result.
    final void notifyResult(boolean result) {
        // The result flag is independent of the event; type and data come from whatever
        // notification was saved, possibly none.
        StringBuilder debug = new StringBuilder();
        debug.append("Notifying activation result: ");
        debug.append(pendingNotification.type);
        Logger2.i(Logger2.LogCategory.ACTIVATION, debug.toString());
        if (resultCallback != null) {
            resultCallback.onActivationComplete(pendingNotification.type
                    , result, pendingNotification.data);
        }
    }

}
