/*
 * Stand-in (test code, not part of the app): one account as kept by AccountsStandIn, the stand-in
 * for the account services (account directory, VACC account services, free-trial service) that
 * this machine lacks. A premium (Connect) account or a free trial (FTBN) account, each on its own
 * VACC id.
 */
package standin.accounts;

public final class AccountRecord {
    /** CCS HostOrigin codes (engine Account.HostOrigin). */
    public static final int CONNECT = 1;
    public static final int FTBN = 4;
    /** CCS Status codes (engine Account.AccountStatus). */
    public static final int STATUS_NONE = 0;
    public static final int STATUS_ACTIVE = 1;
    public static final int STATUS_DEACTIVATED = 3;

    public final String email;
    public final String firstName;
    public final String lastName;
    public final String userName;
    /** Plain text; the client sends it hex-scrambled (engine.com.att.util.Scrambler). */
    public final String password;
    /** The VACC id: the last segment of the account URL (VaccUrl / ExternalUrl). */
    public final String vaccId;
    public final boolean trial;

    public String vaccName;
    public String meetingId;
    public String telephoneId;
    /** Set when the client got the activation data with this account's credentials. */
    public boolean activated;
    /** Token of the last activation mail (the link also carries the credentials). */
    public String activationToken;

    // Free trial only.
    public String transactionId;
    public int activeDaysLeft;
    public int totalRegDaysLeft;
    /** A buy request was taken; it stays pending (the stand-in never upgrades by itself). */
    public boolean buyRequested;
    /** Set by AccountsStandIn.markUpgraded: a premium account was made for this trial's user. */
    public boolean upgraded;

    AccountRecord(String email, String firstName, String lastName, String userName, String password,
            String vaccId, boolean trial) {
        this.email = email;
        this.firstName = firstName;
        this.lastName = lastName;
        this.userName = userName;
        this.password = password;
        this.vaccId = vaccId;
        this.trial = trial;
    }

    public int hostOrigin() {
        return trial ? FTBN : CONNECT;
    }

    public int status() {
        if (trial && upgraded) {
            return STATUS_DEACTIVATED;
        }
        return activated ? STATUS_ACTIVE : STATUS_NONE;
    }

    @Override
    public String toString() {
        return (trial ? "Trial" : "Account") + " [" + email + ", user=" + userName + ", vacc=" + vaccId
                + ", activated=" + activated + (trial ? ", daysLeft=" + activeDaysLeft + ", buy=" + buyRequested
                + ", upgraded=" + upgraded : "") + "]";
    }
}
