package engine.com.att.util;

import engine.com.att.connect.acc.data.StringPair;
import engine.com.att.connect.accounts.Account;

/**
 * String helpers of the app.
 */
public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isNotBlank(CharSequence text) {
        return org.apache.commons.lang3.StringUtils.isNotBlank(text);
    }

    /**
     * The stored meeting invitation of an account: key = the mail subject (the account's meeting
     * room name), value = the invitation mail text. Null when the account has no stored invitation.
     */
    public static StringPair getMeetingInvite(Account account) {
        if (account == null || account.reserved3 == null || account.reserved3.isEmpty()) {
            return null;
        }
        return new StringPair(account.vaccName, account.reserved3);
    }
}
