/*
 * Parses upgrade details from JSON: command-line parameters, an install URL and whether a
 * non-mandatory upgrade is required.
 */
package engine.com.att.connect.model;

import java.net.URL;

import org.json.JSONObject;

import com.att.log.Logger2;

public final class UpgradeInfo extends BaseModel {
	public UpgradeInfo(final JSONObject upgradeJson) {
		try {
			if (upgradeJson.has("CommandLineParameters"))
				commandLineParameters = upgradeJson.getString("CommandLineParameters");

			if (upgradeJson.has("InstallUrl")) {
				final String urlStr = upgradeJson.getString("InstallUrl");
				// A malformed address throws MalformedURLException, which is logged, leaving
				// installUrl null and the upgrade flag unread.
				installUrl = new URL(urlStr);
			}

			if (upgradeJson.has("NonMandatoryUpgradeRequired"))
				nonMandatoryUpgradeRequired = upgradeJson.getBoolean("NonMandatoryUpgradeRequired");

		} catch (final Exception e) {
			Logger2.e(e);
		}
	}

	private String commandLineParameters;
	private URL installUrl;
	/**
	 * Defaults to false when the key is absent or parsing stopped earlier.
	 */
	private boolean nonMandatoryUpgradeRequired;
}
