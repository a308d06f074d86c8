/*
 * An account record that combines login credentials, a contact email, server details and a meeting
 * id, plus host-origin and status enums whose integer codes are stored in the accounts table by
 * AccountsSqliteProvider. The setters map a null argument to Undefined or None.
 */
package engine.com.att.connect.accounts;

import engine.com.att.connect.model.Credentials;
import engine.com.att.connect.model.LoginInfo;
import engine.com.att.connect.model.MeetingTelephoneInfo;
import engine.com.att.connect.model.PersonInfo;
import engine.com.att.connect.model.VaccDetails;

public class Account {
	public enum AccountStatus {
		None(0), Active(1), Unauthorized(2), Deactivated(3);

		/**
		 * The integer that is persisted for this status; AccountsSqliteProvider uses None.code as
		 * the column default.
		 */
		final int code;

		AccountStatus(int code) {
			this.code = code;
		}

		/**
		 * Caches values() once, so lookups do not allocate a new array on each call.
		 */
		public static final AccountStatus[] ALL = AccountStatus.values();

		/**
		 * Uses a linear search over ALL; an unknown code such as 7 yields None instead of
		 * throwing.
		 */
		public static AccountStatus fromCode(int code) {
			for (AccountStatus o : ALL) {
				if (o.code == code) {
					return o;
				}
			}
			return None;
		}
	}

	public enum HostOrigin {
		/** To indicate that host origin is undefined. */
		Undefined(0),
		/** Connect-like host. */
		Connect(1),
		Webex(2),
		ECM(3),
		Ftbn(4);

		final int code;

		HostOrigin(int code) {
			this.code = code;
		}

		public static final HostOrigin[] ALL = HostOrigin.values();

		/**
		 * Unknown codes map to Undefined, which is also the column default in the database.
		 */
		public static HostOrigin fromCode(int code) {
			for (HostOrigin o : ALL) {
				if (o.code == code) {
					return o;
				}
			}
			return Undefined;
		}
	}

	public HostOrigin		hostOrigin	= HostOrigin.Undefined;
	public AccountStatus	status		= AccountStatus.None;
	public int				ftbnDaysLeft;
	public int				regDaysLeft;
	String					reserved1;
	String					reserved2;
	public String			reserved3;
	public String			userName;
	public String			password;
	int						encodingType;
	public String			email;
	public String			externalUrl;
	public String			vaccName;
	public String			uniqueVaccId;
	public String			meetingId;
	public boolean			defaultAccount;

	public Account() {
	}

	/**
	 * lInfo and its credentials, telephone and ewsInfo must be non-null; personInfo may be null,
	 * which leaves email null. hostOrigin and status keep their defaults, Undefined and None.
	 */
	public Account(LoginInfo lInfo, MeetingTelephoneInfo telephone, VaccDetails ewsInfo) {
		Credentials creds = lInfo.credentials;
		this.password = creds.password;
		this.encodingType = creds.passwordEncryptionType;
		this.userName = creds.userName;
		PersonInfo person = lInfo.personInfo;
		if (person != null) {
			this.email = person.email;
		}
		this.externalUrl = ewsInfo.externalUrl;
		this.vaccName = ewsInfo.name;
		this.uniqueVaccId = ewsInfo.uniqueVaccId;
		this.meetingId = telephone.meetingId;

	}

	@Override
	public String toString() {
		// The password is left out, and the day counters are shown only for Ftbn accounts.
		return "Account [hostOrigin=" + hostOrigin + ", userName=" + userName + ", email="
				+ email + ", externalUrl=" + externalUrl + ", vaccName=" + vaccName
				+ ", uniqueVaccId=" + uniqueVaccId + ", meetingId=" + meetingId
				+ (isFtbn() ? ", Ftbn days left=" + ftbnDaysLeft + ", regDaysLeft=" + regDaysLeft : "")
				+ "]";
	}

	public final boolean isFtbn() {
		return HostOrigin.Ftbn == this.hostOrigin;
	}

	public final void setHostOrigin(HostOrigin hOrigin) {
		hostOrigin = hOrigin == null ? HostOrigin.Undefined : hOrigin;
	}

	public final void setStatus(AccountStatus status2) {
		status = status2 == null ? AccountStatus.None : status2;
	}
}
