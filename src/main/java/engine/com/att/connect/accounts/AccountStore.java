/*
 * Reads and writes account rows through the Android content resolver at the accounts content URI,
 * converting between Account objects and rows with toContentValues and fromCursor. One shared
 * instance is obtained with getInstance, which also refreshes the context that the instance
 * methods use, so it must be called before any query. Rows are identified by their external URL,
 * and setAsDefault, getDefaultAccount and deleteAccount work together by clearing the default flag
 * from every row before flagging one. Serializing an account whose first reserved field is null
 * triggers an HTTP fetch that can fill all three reserved fields.
 */
package engine.com.att.connect.accounts;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.att.log.Logger2;

import engine.com.att.connect.ConnectController;
import engine.com.att.connect.UrlCodec;
import engine.com.att.connect.acc.GetInviteByMailDataRequest;
import engine.com.att.connect.http.HttpClient;
import engine.com.att.util.MeetingUrlParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the interface to read and write accounts.
 *
 * <p>
 * {@link AccountActivator} will add accounts.
 */
public final class AccountStore {
    /** list of listeners interested in events */
    public List<AccountsListener> listeners;

    /** application context */
    Context context;

    /**
     * Singleton-style holder for the instance.
     */
    private static final class InstanceHolder {
        /** Actual account store. */
        private static final AccountStore instance = new AccountStore();
    }

    /**
     * Constructs it **only once** per the InstanceHolder idiom/pattern.
     */
    private AccountStore() {

    }

    /**
     * Get a shared instance of the account store.
     */
    public static AccountStore getInstance() {
        // The holder class creates the instance once, on first access. The context is reassigned
        // from the controller's application on every call, so instance methods use whatever
        // application the controller held at the most recent call.
        AccountStore store = InstanceHolder.instance;
        store.context = ConnectController.InstanceHolder.instance.application;
        return store;
    }

    /**
     * Builds a selection SQL clause for an URL.
     *
     * @param urls url to build the SQL for; without one, a placeholder is used
     *
     */
    private static String buildUrlSelection(String... urls) {
        // With no argument the clause keeps a ? placeholder, and the caller must pass the URL as a
        // selection argument, as findAccount, updateAccount and deleteAccount do.
        String selection = AccountsContract.Accounts.COL_ACCOUNT_EXTERNAL_URL + "=?";
        if (urls.length != 0) {
            // quotes are doubled so the URL stays inside the SQL literal
            String url = urls[0] == null ? null : urls[0].replace("'", "''");
            // Only the first argument is used. Example: the URL a'b becomes externalUrl='a''b',
            // which SQL reads back as a'b.
            selection = AccountsContract.Accounts.COL_ACCOUNT_EXTERNAL_URL + "='" + url + "'";
        }
        return selection;
    }

    /**
     * Indicates if the given account is a default account.
     *
     * @param url the account to check for default state
     *
     * @return {@code true} if it is indeed default
     */
    public boolean isDefaultAccount(String url) {
        String selection = buildUrlSelection(url);
        ContentResolver resolver = context.getContentResolver();
        // Only the default-flag column is projected, so column 0 of the cursor is that flag.
        Cursor cursor = resolver.query(AccountsContract.Accounts.contentUri,
                new String[] {
                    AccountsContract.Accounts.COL_DEFAULT_ACCOUNT
                }, selection, null, null);
        try {
            // A URL with no matching row is reported as not default.
            if (cursor.moveToFirst() == false) {
                return false;
            }
            // The flag is written as 1 for the default and 0 otherwise, so any other stored value
            // also reads as false.
            return cursor.getInt(0) == 1;
        } finally {
            cursor.close();
        }
    }

    /**
     * Makes the given account the default. It clears the flag on every row, sets it on the rows
     * whose external URL matches, tells the listeners, and then marks the in-memory account as
     * default.
     */
    public void setAsDefault(Account account) {
        String externalUrl = account.externalUrl;
        StringBuilder debug = new StringBuilder();
        debug.append("setAsDefault: externalUrl [");
        debug.append(externalUrl);
        debug.append("]");
        // Clearing before setting keeps the previous default from staying flagged alongside the
        // new one.
        clearDefaultAccount();
        ContentValues values = new ContentValues();
        values.put(AccountsContract.Accounts.COL_DEFAULT_ACCOUNT, 1);
        String selection = buildUrlSelection(externalUrl);
        context.getContentResolver().update(AccountsContract.Accounts.contentUri, values, selection, null);
        // Listeners hear of the change after the database write but before the account object's
        // own flag is set.
        notifyListeners();
        account.defaultAccount = true;
    }

    /**
     * Gets the default account in the DB.
     *
     * @return the first account that is default
     */
    public Account getDefaultAccount() {
        Account account = null;
        ContentResolver resolver = context.getContentResolver();
        String[] selectedArgs = new String[] {
                "1"
        };
        // Matches rows whose default column equals 1, passed as a bound argument. No sort order is
        // given, so if several rows are flagged, the provider's order decides which one is
        // returned.
        Cursor cursor = resolver.query(AccountsContract.Accounts.contentUri,
                AccountsContract.Accounts.projection, AccountsContract.Accounts.COL_DEFAULT_ACCOUNT + " = ?",
                selectedArgs, null);
        try {
            // On an empty cursor, moveToFirst leaves the position after the last row, and the
            // check below uses that to detect no match.
            cursor.moveToFirst();
            if (cursor.isAfterLast() == false) {
                account = fromCursor(cursor);
                Logger2.i("getDefaultAccount: found [" + account + "]");
            }
            else {
                Logger2.i("getDefaultAccount: not found.");
            }
        } finally {
            cursor.close();
        }

        // no default account found: clear the default flag of all accounts
        if (account == null) {
            clearDefaultAccount();
        }

        return account;
    }

    /**
     * Clears the default flag of all accounts.
     */
    private void clearDefaultAccount() {
        // A null selection with no arguments updates every row, writing 0 to the default column.
        ContentValues values = new ContentValues();
        values.put(AccountsContract.Accounts.COL_DEFAULT_ACCOUNT, 0);
        context.getContentResolver().update(AccountsContract.Accounts.contentUri, values, null, null);
    }

    /**
     * Deletes an account from the account store. Updated local DB to account for the new
     * defaults(s). This method will auto-clear a default account.
     *
     * @param account the account to delete
     *
     */
    public void deleteAccount(Account account) throws AccountStoreException {
        String externalUrl = account.externalUrl;
        StringBuilder debug = new StringBuilder();
        debug.append("deleteAccount: externalUrl [");
        debug.append(externalUrl);
        debug.append("]");
        // The default state is read before the delete, because afterwards the row and its flag are
        // gone.
        boolean wasDefault = isDefaultAccount(externalUrl);
        ContentResolver resolver = context.getContentResolver();
        // The placeholder in this clause is filled by the URL passed as the selection argument
        // below.
        String selection = buildUrlSelection();
        int deleted =
                resolver.delete(AccountsContract.Accounts.contentUri, selection, new String[] {
                        externalUrl
                });
        // A new default is chosen only when a row was actually removed and that row had been the
        // default.
        if (deleted > 0 && wasDefault) {
            try {
                if (false) {
                    // never taken; lets the handler below compile
                    throw new AccountStoreException("could not reset default.");
                }
                clearDefaultAccount();
                // getAllAccounts sorts by account name ascending, so the alphabetically first
                // remaining account becomes the new default. If no accounts remain, no row carries
                // the flag.
                List<Account> accounts = getAllAccounts();
                if (accounts.size() > 0) {
                    setAsDefault(accounts.get(0));
                }
            } catch (AccountStoreException e) {
               StringBuilder debug1 = new StringBuilder();
               debug1.append("makeFirstAccountDefault: ");
               debug1.append("could not reset default.");
               Logger2.d(debug1.toString());
                // The failure is rethrown wrapped, keeping the original exception as its cause.
                throw new AccountStoreException("could not reset default.", e);
            }
        }
    }

    /**
     * Updates an account in the account store.
     *
     * @param account the account to update
     *
     */
    public final boolean updateAccount(Account account) throws AccountStoreException {
        StringBuilder debug = new StringBuilder();
        debug.append("updateAccount: ");
        debug.append(account);
        ContentResolver resolver = context.getContentResolver();
        // toContentValues writes no default column, so an update leaves the stored default flag
        // untouched. It may also run the invitation fetch when the account has no first reserved
        // value.
        ContentValues values = toContentValues(account);
        values.remove(AccountsContract.Accounts.COL_ACCOUNT_EXTERNAL_URL); // can't update this one...
        String selection = buildUrlSelection();
        String externalUrl = account.externalUrl;
        // Rows are matched by the external URL passed as the bound selection argument, since that
        // column was removed from the values.
        int updated =
                resolver.update(AccountsContract.Accounts.contentUri, values, selection, new String[] {
                        externalUrl
                });
        // Returns false both when no row matched and when more than one row did.
        return (updated == 1); // should update only one!
    }

    /**
     * @param url the external URL of the account to look for
     *
     * @return account record, or null not found.
     */
    public Account findAccount(String url) {
        Account account = null;
        StringBuilder debug = new StringBuilder();
        debug.append("findAccount: looking for [");
        debug.append(url);
        debug.append("]");
        ContentResolver resolver = context.getContentResolver();
        String selection = buildUrlSelection();
        String selArgs[] = {
            url
        };
        // Uses the full projection with the URL as a bound argument. When several rows share the
        // URL, only the first one the provider returns is read.
        Cursor cursor = resolver.query(AccountsContract.Accounts.contentUri, AccountsContract.Accounts.projection,
                selection, selArgs, null);
        try {
            cursor.moveToFirst();
            if (cursor.isAfterLast() == false) {
                account = fromCursor(cursor);
                StringBuilder debug1 = new StringBuilder();
                debug1.append("findAccount: found [");
                debug1.append(account);
                debug1.append("]");
            }
        } finally {
            cursor.close();
        }
        // Null is returned when no row matches.
        return account;
    }

    /**
     * Shared query for the list methods. It uses the full projection and the caller's selection
     * and arguments, and sorts by the account name column in ascending order. The caller must
     * close the returned cursor.
     */
    private Cursor queryAccounts(String selection, String[] args) {
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(AccountsContract.Accounts.contentUri,
                AccountsContract.Accounts.projection, selection, args, AccountsContract.Accounts.COL_VACC_NAME
                + " ASC");
        StringBuilder dbgCursor = new StringBuilder();
        dbgCursor.append("getAccountsAsCursor: ");
        dbgCursor.append(cursor);
        if (dbgCursor != null) {
            StringBuilder countDebug = new StringBuilder();
            countDebug.append(cursor.getCount());
            countDebug.append(" records returned");
        }
        return cursor;
    }

    /**
     * Retrieves all the accounts in the store.
     *
     * @return a list of accounts
     */
    public List<Account> getAllAccounts() {
        List<Account> accounts = new ArrayList<Account>();
        // A null selection with null arguments returns every row.
        Cursor cursor = queryAccounts(null, null);
        try {
            cursor.moveToFirst();
            // On an empty result, isAfterLast is already true after moveToFirst, so the loop body
            // never runs and an empty list is returned.
            while (cursor.isAfterLast() == false) {
                accounts.add(fromCursor(cursor));
                cursor.moveToNext();
            }
        } finally {
            cursor.close();
        }
        StringBuilder debug = new StringBuilder();
        debug.append("getAccountsAsList: ");
        debug.append(accounts.size());
        debug.append(" records returned");
        return accounts;
    }

    /**
     * Retrieves all the accounts in the store by email.
     *
     * @return a list of accounts sorted by name ascending
     */
    public List<Account> getAccountsByEmail(String email) {
        List<Account> accounts = new ArrayList<Account>();
        // The email is passed as a bound argument, so a row matches only when its stored address
        // is exactly equal.
        String selection = AccountsContract.Accounts.COL_ACCOUNT_EMAIL_ADDRESS + "=?";
        String args[] = new String[] {
            email
        };
        Cursor cursor = queryAccounts(selection, args);
        try {
            cursor.moveToFirst();
            while (cursor.isAfterLast() == false) {
                accounts.add(fromCursor(cursor));
                cursor.moveToNext();
            }
        } finally {
            cursor.close();
        }
        StringBuilder debug = new StringBuilder();
        debug.append("getAccountsByEmail: ");
        debug.append(accounts.size());
        debug.append(" records returned");
        return accounts;
    }

    /**
     * Compile content values to insert a record.
     *
     * Note: purposely not setting default to {@code true}.
     *
     * @param account the account to serialize
     *
     */
    /* package */static ContentValues toContentValues(Account account) {
        // No default column is written here, so an inserted row gets whatever default the provider
        // assigns, and an update keeps the existing flag.
        ContentValues values = new ContentValues();
        values.put(AccountsContract.Accounts.COL_ACCOUNT_EXTERNAL_URL, account.externalUrl);
        values.put(AccountsContract.Accounts.COL_ENCODING_TYPE, account.encodingType);
        values.put(AccountsContract.Accounts.COL_MEETING_ID, account.meetingId);
        values.put(AccountsContract.Accounts.COL_VACC_NAME, account.vaccName);
        values.put(AccountsContract.Accounts.COL_PASSWORD, account.password);
        values.put(AccountsContract.Accounts.COL_USER_NAME, account.userName);
        values.put(AccountsContract.Accounts.COL_VACCID, account.uniqueVaccId);
        values.put(AccountsContract.Accounts.COL_ACCOUNT_IS_HOSTED, account.hostOrigin.code);
        values.put(AccountsContract.Accounts.COL_ACCOUNT_STATUS, account.status.code);
        values.put(AccountsContract.Accounts.COL_ACTIVE_DAYS_LEFT, account.ftbnDaysLeft);
        values.put(AccountsContract.Accounts.COL_TOTAL_REG_DAYS_LEFT, account.regDaysLeft);
        values.put(AccountsContract.Accounts.COL_ACCOUNT_EMAIL_ADDRESS, account.email);
        // The invitation lookup runs only when the first reserved field is null. An account that
        // already carries a value is serialized without any network call.
        boolean isReservedNull = (account.reserved1 == null);
        if (isReservedNull) {
            String meetingId = account.meetingId;
            String externalUrl = account.externalUrl;
            String vaccId = account.uniqueVaccId;
            // The meeting id is used twice, both as the meeting id and as the passcode of the
            // invitation request.
            String passcode = account.meetingId;
            String ending = "/" + vaccId;
            String freeEndpoint = externalUrl;
            if (externalUrl.contains(ending)) {
                freeEndpoint = externalUrl.substring(0, externalUrl.lastIndexOf(ending));
            }
            GetInviteByMailDataRequest mailRequest =
                    new GetInviteByMailDataRequest(meetingId, freeEndpoint, vaccId, passcode, false);
            String absPath = mailRequest.getPath();
            // The call returns the invitation text directly, so building the values waits for this
            // fetch to complete.
            String mailData = HttpClient.fetchText(absPath);
            // A non-empty reply fills all three reserved fields on the passed account itself,
            // which changes the caller's object. reserved2 is reserved1 with &CT=V appended, and
            // reserved3 holds the whole decoded reply.
            if (!mailData.isEmpty()) {
                MeetingUrlParser.ParsedMeetingUrl parsed = MeetingUrlParser.parse(UrlCodec.decode(mailData));
                account.reserved1 = parsed.url;
                account.reserved2 = account.reserved1 + "&CT=V";
                account.reserved3 = UrlCodec.decode(mailData);
            }
            else {
                // On an empty reply reserved1 stays null, so a later serialization of the same
                // account tries the fetch again.
                Logger2.d("Didn't get the invitation mail");
            }
        }
        values.put(AccountsContract.Accounts.COL_URL, account.reserved1);
        values.put(AccountsContract.Accounts.COL_VIDEO_URL, account.reserved2);
        values.put(AccountsContract.Accounts.COL_BODY, account.reserved3);
        return values;
    }

    /**
     * De-serializes the account.
     *
     * Note: it is assumed that the cursor is already pointed in the right record.
     *
     * @param cursor what return by a db query
     *
     */
    private static Account fromCursor(Cursor cursor) {

        // Columns are looked up by name rather than by the positions noted in the projection, so
        // the read does not depend on column order.
        Account account = new Account();

        account.externalUrl = cursor.getString(cursor.getColumnIndex(AccountsContract.Accounts.COL_ACCOUNT_EXTERNAL_URL));
        account.meetingId = cursor.getString(cursor.getColumnIndex(AccountsContract.Accounts.COL_MEETING_ID));
        account.password = cursor.getString(cursor.getColumnIndex(AccountsContract.Accounts.COL_PASSWORD));
        account.encodingType = cursor.getInt(cursor.getColumnIndex(AccountsContract.Accounts.COL_ENCODING_TYPE));
        account.uniqueVaccId = cursor.getString(cursor.getColumnIndex(AccountsContract.Accounts.COL_VACCID));
        account.userName = cursor.getString(cursor.getColumnIndex(AccountsContract.Accounts.COL_USER_NAME));
        account.vaccName = cursor.getString(cursor.getColumnIndex(AccountsContract.Accounts.COL_VACC_NAME));

        int hostOrigin = cursor.getInt(cursor.getColumnIndex(AccountsContract.Accounts.COL_ACCOUNT_IS_HOSTED));
        // Host origin and status are stored as integer codes and mapped back to their enum values
        // here, mirroring the code fields that toContentValues writes.
        account.setHostOrigin(Account.HostOrigin.fromCode(hostOrigin));

        int status = cursor.getInt(cursor.getColumnIndex(AccountsContract.Accounts.COL_ACCOUNT_STATUS));
        account.setStatus(Account.AccountStatus.fromCode(status));

        account.ftbnDaysLeft = cursor.getInt(cursor.getColumnIndex(AccountsContract.Accounts.COL_ACTIVE_DAYS_LEFT));
        account.regDaysLeft = cursor.getInt(cursor.getColumnIndex(AccountsContract.Accounts.COL_TOTAL_REG_DAYS_LEFT));
        account.email = cursor.getString(cursor.getColumnIndex(AccountsContract.Accounts.COL_ACCOUNT_EMAIL_ADDRESS));

        account.reserved1 = cursor.getString(cursor.getColumnIndex(AccountsContract.Accounts.COL_URL));
        account.reserved2 = cursor.getString(cursor.getColumnIndex(AccountsContract.Accounts.COL_VIDEO_URL));
        account.reserved3 = cursor.getString(cursor.getColumnIndex(AccountsContract.Accounts.COL_BODY));

        int defaultAccount = cursor.getInt(cursor.getColumnIndex(AccountsContract.Accounts.COL_DEFAULT_ACCOUNT));
        // Only the value 1 reads as default, matching what setAsDefault and clearDefaultAccount
        // write.
        account.defaultAccount = (defaultAccount == 1);

        return account;
    }

    /**
     * Calls each registered listener in list order. In this class it is reached only from
     * setAsDefault, which includes the case where deleteAccount promotes a new default.
     */
    private void notifyListeners() {
        for (AccountsListener listener : listeners) {
            listener.onAccountsChanged();
        }
    }

    /**
     * Checked exception for store failures. The two-argument constructor keeps the underlying
     * cause.
     */
    public static final class AccountStoreException extends Exception {

        public AccountStoreException(String message) {
            super(message);
        }

        public AccountStoreException(String message, Throwable err) {
            super(message, err);
        }

    }

}
