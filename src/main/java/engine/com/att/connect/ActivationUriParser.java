/*
 * Reads token, username and password from the query of an activation link after the superclass
 * parse has run, and keeps each credential only up to its first comma. A missing username or
 * password raises a NullPointerException, which is logged and ends parsing; fields assigned before
 * that point keep their values.
 */
package engine.com.att.connect;

import android.net.Uri;

import com.att.log.Logger2;

public final class ActivationUriParser extends InitiatorParser {
    private String token;
    public String username = "";
    public String password = "";

    @Override
    public final void parseInitiatorUrl(String url, String logMsg) {
        try {
            super.parseInitiatorUrl(url, logMsg);
            Uri uri = this.uri;
            this.token = uri.getQueryParameter("token");
            String usernameResult = uri.getQueryParameter("username");
            this.username = usernameResult;
            String passwordResult = uri.getQueryParameter("password");
            this.password = passwordResult;

            // Keeps only the text before the first comma, e.g. "bob,x" becomes "bob"; the password
            // is cut the same way.
            int firstCommaIndex = usernameResult.indexOf(',');
            if (firstCommaIndex != -1) {
                this.username = this.username.substring(0, firstCommaIndex);
            }

            int passwordCommaIndex = passwordResult.indexOf(',');
            if (passwordCommaIndex != -1) {
                this.password = this.password.substring(0, passwordCommaIndex);
            }
        } catch (NullPointerException e) {
            Logger2.error("Activation: Error during parsing : ", e);
            return;
        } catch (UnsupportedOperationException e) {
            Logger2.error("Activation: Error during parsing : ", e);
        }
    }
}
