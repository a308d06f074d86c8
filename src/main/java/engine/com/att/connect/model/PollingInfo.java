/*
 * Parses polling settings from a JSON reply: the delay, the check count, a notice, a message, a
 * title and the user role. Absent keys keep their defaults; an exception is logged and skips every
 * later key.
 */
package engine.com.att.connect.model;

import org.json.JSONObject;

import com.att.log.Logger2;

public final class PollingInfo extends BaseModel {

	public PollingInfo(final JSONObject pollingInfoObj) {
		try {
			if (pollingInfoObj.has("PollingDelay"))
				pollingDelay = pollingInfoObj.getInt("PollingDelay");

			if (pollingInfoObj.has("MaxCheckTimes"))
				maxCheckTimes = pollingInfoObj.getInt("MaxCheckTimes");

			if (pollingInfoObj.has("LegalNotice"))
				legalNotice = pollingInfoObj.getString("LegalNotice");

			if (pollingInfoObj.has("Message"))
				message = pollingInfoObj.getString("Message");

			if (pollingInfoObj.has("Title"))
				title = pollingInfoObj.getString("Title");

			if (pollingInfoObj.has("UserRole")) {
				// The value is cast to Integer, so a string or floating-point role throws and is
				// logged.
				final int role = (Integer) pollingInfoObj.get("UserRole");
				// Only roles 0, 1 and 2 are stored; any other value, such as 5, leaves userRole at
				// its default of 0.
				switch (role) {
				case 0:
					userRole = 0;
					break;
				case 1:
					userRole = 1;
					break;
				case 2:
					userRole = 2;
					break;
				}
			}
		} catch (final Exception e) {
			Logger2.e(e);
		}
	}

	/**
	 * Both counters stay 0 when their keys are absent.
	 */
	public int pollingDelay;
	public int maxCheckTimes;
	private String legalNotice;
	public String message;
	private String title;
	private int userRole;
}
