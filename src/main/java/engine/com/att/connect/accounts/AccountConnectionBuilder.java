/*
 * Turns each AccInformation into an ActivationUriParser that holds the host, path and scheme of
 * its event entry URL, hex-encoded passwords, and the vacc id with one leading slash removed. The
 * VACC password is looked up in the map by the entry's externalUrl. Entries whose URL does not
 * parse are logged and skipped, and the results are pushed onto a Stack, so the last valid entry
 * ends up on top.
 */
package engine.com.att.connect.accounts;

import com.att.log.Logger2;

import engine.com.att.connect.ActivationUriParser;
import engine.com.att.connect.acc.data.AccInformation;
import engine.com.att.util.Scrambler;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public final class AccountConnectionBuilder {

	public static Stack<ActivationUriParser> buildConnections(List<AccInformation> accounts, String userPassword,
			Map<String, String> vaccPasswords) {
		Stack<ActivationUriParser> listConnections = new Stack<ActivationUriParser>();
		URL url;
		// Encodes the user password
		userPassword = Scrambler.encodeHex(userPassword);
		for (AccInformation n : accounts) {
			// parse the event entry url
			try {
				url = new URL(n.eventEntryUrl);
			} catch (MalformedURLException e) {
				Logger2.error(Logger2.LogCategory.ACTIVATION, "Malformed event entry uri, can't activate account: "
						+ n.eventEntryUrl);
				continue;
			}
			Logger2.info(Logger2.LogCategory.ACTIVATION + " activate account from vacc url: "
					+ n.externalUrl);

			// When the map has no entry for this externalUrl, get returns null, and that null is
			// passed to encodeHex as it is.
			String vaccPassword = vaccPasswords.get(n.externalUrl);
			vaccPassword = Scrambler.encodeHex(vaccPassword);
			String host = url.getHost();
			String vaccId = n.uniqueVaccId;
			// For example, "/abc123" becomes "abc123"; null, empty, or unslashed ids are left
			// unchanged.
			if ((vaccId != null) && (!vaccId.equals("")) && vaccId.startsWith("/")) {
				vaccId = vaccId.substring(1);
			}
			String protocol = url.getProtocol();
			ActivationUriParser activation = new ActivationUriParser();
			activation.host = host;
			activation.path = url.getPath();
			activation.scheme = protocol;
			activation.username = vaccPassword;
			activation.password = userPassword;
			activation.vaccId = vaccId;
			listConnections.push(activation);
		}
		return listConnections;
	}

}//end of class
