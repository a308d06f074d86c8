package engine.com.att.connect;

import android.net.Uri;
import android.text.TextUtils;

import com.att.log.Logger2;

public abstract class InitiatorParser {
    public String scheme = "";
    public String host = "";
    public String path = "";
    String sessionId = "";
    public String vaccId = "";

    private String operation = "";

    Uri uri;

    /**
     * The scheme argument is replaced by "attconnects" whenever the prefix is added here.
     */
    public void parseInitiatorUrl(String url, String scheme) {
        try {
            if (url.contains("https//")) {
                url = url.replace("https//", "https://");
            }
            if (url.contains("http//")) {
                url = url.replace("http//", "http://");
            }

            // A null url makes contains throw NullPointerException, caught below, leaving every
            // field untouched.
            if (!url.startsWith("attconnects")) {
                url = "attconnects://" + url;
                scheme = "attconnects";
            }
        } catch (NullPointerException e) {
            Logger2.error("Initiator parsing error: invalid url ", e);
            return;
        }
        try {
            uri = Uri.parse(url.replace(scheme + "://", ""));
            this.scheme = uri.getScheme();
            this.host = uri.getHost();
            this.path = uri.getPath();
            this.sessionId = uri.getQueryParameter("EESLogSID"); // session id
            this.vaccId = uri.getQueryParameter("VaccId"); // vaccId token
            this.operation = uri.getQueryParameter("op"); // operation

            // Without a usable VaccId parameter the first path segment is used, so path /abc gives
            // vaccId "abc".
            if ((vaccId == null || TextUtils.isEmpty(vaccId)) && !uri.getPathSegments().isEmpty()) {
                vaccId = uri.getPathSegments().get(0);
            }

        } catch (NullPointerException e) {
            Logger2.error("Initiator parsing error: invalid Uri string: ", e);
        } catch (UnsupportedOperationException e2) {
            // Uri query lookups throw this for opaque URIs; fields set before the throw keep their
            // new values.
            Logger2.error("Initiator parsing error: ", e2);
        }

    }
}
