package engine.com.att.errors;

import java.security.NoSuchAlgorithmException;

/**
 * Derives the analytics user id from an e-mail address, so the address itself is never tracked.
 */
public final class AnalyticsUserId {
    private AnalyticsUserId() {
    }

    /**
     * Returns the MD5 hex of the lower-cased, trimmed e-mail, or null for a missing or blank one.
     */
    public static String fromEmail(String email) {
        if (email == null || email.trim().isEmpty()) {
            return null;
        }
        try {
            return ErrorMessages.md5Hex(email.trim().toLowerCase(java.util.Locale.US));
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
