/*
 * Singleton that keeps free-trial settings and state in PrefsStore and drives a time-limited poll.
 * Static getters and setters wrap fixed preference keys, and getFtbnState combines the default
 * account, the stored CCS FtState, the stored token and the user profile into one
 * DefaultAccountState. startPolling fixes a deadline, and schedulePoll runs FtbnPollRunnable on a
 * lazily created single-thread scheduler, which posts a HasFeatureTask with the stored token until
 * the deadline passes. Once it has passed, both call startFtbnFlow. stopPolling clears the token,
 * the scheduler and the deadline.
 */
package engine.com.att.connect.ftbn;

import com.att.log.Logger2;
import engine.com.att.connect.ConnectController;
import engine.com.att.connect.MyProfile;
import engine.com.att.connect.accountstate.DefaultAccountState;
import engine.com.att.connect.accountstate.FtState;
import engine.com.att.connect.accounts.Account;
import engine.com.att.connect.accounts.AccountStore;
import engine.com.att.util.PrefsStore;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 
 * This class manages FTBN flow and provides access to FTBN related data
 *
 */

public enum FtbnManager {
	INSTANCE;

	public String pendingMessage;
	public boolean active;
	public boolean enabled = true;
	/**
	 * Package-private and never assigned in this enum, so it may be null, and both readers below
	 * handle null.
	 */
	List<Account> accounts;

	public static boolean isFtbnEligibleForDefaultAccount() {
		
		// without a default account FTBN is assumed
		Account defaultAccount = AccountStore.getInstance().getDefaultAccount();
		// A missing default account counts as eligible; otherwise the account's isFtbn decides.
		return defaultAccount == null ? true : defaultAccount.isFtbn();
	}

	// Works out the FTBN state of the given account (or the default one) from the
	// account itself, the last stored CCS FtState, the FTBN token and the profile.
	public static DefaultAccountState getFtbnState(Account account) {
		// A null argument falls back to the default account, which may itself be null and then
		// takes the no-account branch.
		if (account == null) {
			account = AccountStore.getInstance().getDefaultAccount();
		}
		FtState ftbnState = getLastFtbnState();
		if (ftbnState != null) {
			new StringBuilder("FTBN last state = ").append(ftbnState.name());
		}
		DefaultAccountState finalState;
		// Without an account, a stored IGNORE or BEFORE_BN/AFTER_BN state decides the result. Only
		// when none of these is stored does the token, and after it the profile, decide.
		if (account == null) {
			if (FtState.IGNORE.equals(ftbnState)) {
				finalState = INSTANCE.hasAccounts() ? DefaultAccountState.Second_Device_Ftbn_Active : DefaultAccountState.Undefined;
			} else if (ftbnState == FtState.INACTIVE_BEFORE_BN || ftbnState == FtState.INACTIVE_AFTER_BN) {
				// stored CCS response is inactive
				finalState = DefaultAccountState.Second_Device_Ftbn_Inactive;
			} else if (ftbnState == FtState.ACTIVE_BEFORE_BN || ftbnState == FtState.ACTIVE_AFTER_BN) {
				// stored CCS response is active
				finalState = DefaultAccountState.Second_Device_Ftbn_Active;
			} else {
				// A stored token wins over the profile: when one is present the result is
				// No_Default_Account_Token_Available and the profile is never loaded.
				if ( null != getAccountToken() ) {
					finalState = DefaultAccountState.No_Default_Account_Token_Available;
				} else {
					// no usable stored CCS response and no token
					MyProfile profile = new MyProfile();
					profile.load();
					if (profile.isNameOrEmailMissing()) {
						finalState = DefaultAccountState.No_Default_Account_Profile_Not_Available;
					} else {
						finalState = DefaultAccountState.No_Default_Account_Profile_Available;
					}
				}
			}
		} else {
			if (account.isFtbn()) {
				// Stored AFTER_BN states override the day count. Otherwise ftbnDaysLeft decides: 3
				// gives Default_Account_Ftbn_Active, while 0 or a negative value gives an inactive
				// state, with FTBN_SUGGEST_BUY (default false) choosing the suggest-buy variant.
				if (FtState.ACTIVE_AFTER_BN.equals(ftbnState)) {
					finalState = DefaultAccountState.Default_Account_Ftbn_Active_After_BN;
				} else if (FtState.INACTIVE_AFTER_BN.equals(ftbnState)) {
					finalState = DefaultAccountState.Default_Account_Ftbn_Inactive_After_BN;
				} else {
					int daysLeft = account.ftbnDaysLeft;
					if (daysLeft <= 0) {
						boolean suggestBuy = PrefsStore.getInstance().getBoolean("FTBN_SUGGEST_BUY", false);
						if (suggestBuy) {
							finalState = DefaultAccountState.Default_Account_Ftbn_Inactive_Suggest_Buy;
						} else {
							finalState = DefaultAccountState.Default_Account_Ftbn_Inactive;
						}
					} else {
						finalState = DefaultAccountState.Default_Account_Ftbn_Active;
					}
				}
			} else {
				// A non-FTBN account is premium whatever FtState is stored.
				finalState = DefaultAccountState.Default_Account_Premium;
			}
		}
		return finalState;
	}

	public static String getServiceUrl() {
		// Returns null until a URL has been stored.
		return PrefsStore.getInstance().getString("FTBN_URL_SERVICE", null);
	}

	public static void setServiceUrl(String url) {
		PrefsStore.getInstance().setString("FTBN_URL_SERVICE", url);
	}

	public static void setPortalUrl(String url) {
		PrefsStore.getInstance().setString("FTBN_URL_PORTAL", url);
	}
	
	public static String getLicenseAgreementUrl() {
		return PrefsStore.getInstance().getString("FTBN_URL_LICENSE_AGREEMENT", null);
	}

	public static void setLicenseAgreementUrl(String url) {
		PrefsStore.getInstance().setString("FTBN_URL_LICENSE_AGREEMENT", url);
	}

	public static void setDefaultTotalRegDaysLeft(int days) {
		PrefsStore.getInstance().setInt("FTBN_DEFAULT_TOTAL_REG_DAYS_LEFT", days);
	}
	
	public static int getDefaultActiveDaysLeft() {
		return PrefsStore.getInstance().getInt("FTBN_DEFAULT_ACTIVE_DAYS_LEFT", 0);
	}

	public static void setDefaultActiveDaysLeft(int days) {
		PrefsStore.getInstance().setInt("FTBN_DEFAULT_ACTIVE_DAYS_LEFT", days);
	}

	/**
	 * Null when no token is stored, which sends getFtbnState on to the profile check.
	 */
	public static String getAccountToken() {
		return PrefsStore.getInstance().getString("FTBN_ACCOUNT_TOKEN", null);
	}

	public static void setAccountToken(String token) {
		PrefsStore.getInstance().setString("FTBN_ACCOUNT_TOKEN", token);
	}

	public static void setMaxPollIntervalMillis(int miliSeconds) {
		PrefsStore.getInstance().setInt("FTBN_MAX_POLL_INTERVAL_MILI_SECONDS", miliSeconds);
	}

	public static int getMaxPollIntervalMillis() {
		return PrefsStore.getInstance().getInt("FTBN_MAX_POLL_INTERVAL_MILI_SECONDS", 0);
	}

	public static boolean shouldShowLearnSlide() {
		return PrefsStore.getInstance().getBoolean("FTBN_SHOULD_SHOW_LEARN_SLIDE ", true);
	}

	public static void hideLearnSlide() {
		PrefsStore.getInstance().setBoolean("FTBN_SHOULD_SHOW_LEARN_SLIDE ", false);
	}

	/**
	 * The field is volatile so the poll thread and callers see the same executor reference.
	 */
	private volatile ScheduledExecutorService pollExecutor;
	/**
	 * Absolute wall-clock deadline in milliseconds, where -1 means no poll is running.
	 */
	private long pollEndTime = -1;

	final boolean isPollExpired() {
		// No deadline counts as expired, so schedulePoll before startPolling or after stopPolling
		// goes straight to startFtbnFlow.
		return pollEndTime == -1 || pollEndTime <= System.currentTimeMillis();
	}

	public final void stopPolling() {
		Logger2.info("stopping polling and deleting token.");
		FtbnManager.setAccountToken(null);
		if (pollExecutor != null) {
			// shutdown stops new submissions, and dropping the reference makes the next
			// schedulePoll build a fresh executor.
			pollExecutor.shutdown();
		}
		pollExecutor = null;
		pollEndTime = -1;
	}

	public final void startPolling(long firstPollIterationSeconds, int pollTimeoutSeconds) {
		// For example, a 300 s timeout started at time T gives pollEndTime = T + 300000 ms.
		this.pollEndTime = System.currentTimeMillis() + pollTimeoutSeconds * 1000;
		schedulePoll(firstPollIterationSeconds );
	}

	
	public final void schedulePoll( long iterationSeconds) {

		// An expired deadline hands control to startFtbnFlow instead of scheduling, which ends the
		// poll cycle.
		if (isPollExpired()) {
			Logger2.info("Ftbn polling time has expired. notify user");
			ConnectController.InstanceHolder.instance.startFtbnFlow();

		} else {
			
			// Seconds left until the deadline, used only for the message built below.
			long poll = (this.pollEndTime - System.currentTimeMillis()) / 1000;
			new StringBuilder("Scheduling next poll in ").append(iterationSeconds).append(" seconds, poll end time in ").append(poll)
			.append(" seconds");

			FtbnPollRunnable pollRunnable = new FtbnPollRunnable(this);

			if (pollExecutor == null) {
				final FtbnThreadFactory threadFactory = new FtbnThreadFactory(this);
				pollExecutor = Executors.newSingleThreadScheduledExecutor(threadFactory);
			}

			// Each call schedules one delayed run, so calling again before it fires adds a second
			// pending task rather than replacing the first.
			pollExecutor.schedule(pollRunnable, iterationSeconds, TimeUnit.SECONDS);
		}
	}

	
	public final List<Account> getAccountsByToken(String token) {
		// A null token returns the shared list itself, possibly null. Otherwise the result is a
		// new list of the accounts whose externalUrl equals the token, empty when accounts is
		// null.
		if (token == null) {
			return accounts;
		} else {
			List<Account> filtered = new ArrayList<Account>();
			if (accounts != null) {
				for (Account account: accounts) {
					if (account.externalUrl.equals(token)) {
						filtered.add(account);
					}
				}
			}
			return filtered;
		}
	}

	// if we have more than 0 accounts
	public final boolean hasAccounts() {
		return (accounts != null && accounts.size() > 0);
	}
	
	public static void setSkipPressed() {
		// skipOrGetMailPressed holds 0 for neither, 1 for get mail and 2 for skip; this class
		// writes only 0 and 2 and reads 1 in isGetMailPressed.
		PrefsStore.getInstance().setInt("skipOrGetMailPressed", 2);
	}

	public static void clearSkipPressed() {
		PrefsStore.getInstance().setInt("skipOrGetMailPressed", 0);
	}

	public static boolean isGetMailPressed() {
		return 1 == PrefsStore.getInstance().getInt("skipOrGetMailPressed", 0);
	}

	public static boolean isSkipPressed() {
		return 2 == PrefsStore.getInstance().getInt("skipOrGetMailPressed", 0);
	}

	public static FtState getLastFtbnState() {
		int value = PrefsStore.getInstance().getInt("FTBN_LAST_CCS_RESPONSE_FTSTATE", -1);
		// -1 marks an absent value and maps to null, and any other code goes through
		// FtState.fromCode.
		return value == -1 ? null : FtState.fromCode(value);
	}

	public static void setLastFtbnState(FtState value) {
		new StringBuilder("storing to FTBN_LAST_CCS_RESPONSE_FTSTATE, ftstate=").append(value);
		if (value == null) {
			// Removing the key rather than storing a code makes getLastFtbnState return null
			// again.
			PrefsStore.getInstance().remove("FTBN_LAST_CCS_RESPONSE_FTSTATE");
			
		} else {
			setLastFtbnStateCode(value.code);
		}
	}

	public static void setLastFtbnStateCode(int value) {
		PrefsStore.getInstance().setInt("FTBN_LAST_CCS_RESPONSE_FTSTATE", value);
	}

	public static void setSuggestBuy(Boolean value) {
		new StringBuilder("storing to FTBN_SUGGEST_BUY, value = ").append(value);
		if (value == null) {
			// Removing the key makes getFtbnState read the default false again.
			PrefsStore.getInstance().remove("FTBN_SUGGEST_BUY");
		} else {
			PrefsStore.getInstance().setBoolean("FTBN_SUGGEST_BUY", value.booleanValue());
		}
	}

	public static boolean isFtbnEnabledForDefault() {
		Account account = AccountStore.getInstance().getDefaultAccount();
		// Same rule as isFtbnEligibleForDefaultAccount: no default account counts as enabled.
		return account == null || account.isFtbn();
	}
}
