/*
 * Wraps a single URL parsed from the Url key of a JSON object.
 */
package engine.com.att.connect.model;

import java.net.URL;

import org.json.JSONObject;

import com.att.log.Logger2;

public final class UrlInfo extends BaseModel {
	public UrlInfo(final JSONObject urlInfoJson) {
		try {
			if (urlInfoJson.has("Url")) {
				final String urlStr = urlInfoJson.getString("Url");
				// A malformed address is logged and leaves url null.
				url = new URL(urlStr);
			}
		} catch (final Exception e) {
			Logger2.e(e);
		}
	}

	private URL url;
}
