/*
 * Turns a stored service URL and user credentials into an ActivationUriParser for the activation
 * endpoint. buildConnection splits serviceUrl at its last slash, so one ending in /abc gives the
 * vacc id abc and a root of everything before that slash. The endpoint path is then appended to
 * that root. serviceUrl must contain a slash, since lastIndexOf returns -1 otherwise and
 * substring(0, -1) throws.
 */
package engine.com.att.connect.accountstate;

import com.att.log.Logger2;

import engine.com.att.connect.ActivationUriParser;
import engine.com.att.connect.MyProfile;
import engine.com.att.util.Scrambler;

import java.net.MalformedURLException;
import java.net.URL;

public final class ConnectionInfo {
	public String clientId;
    public String serviceUrl;
    public String userName;
    public String password;
    public String token;
    public final ActivationUriParser buildConnection() {
        int index = serviceUrl.lastIndexOf('/') ;
        String rootUrl = serviceUrl.substring(0,index);
        String vaccId = serviceUrl.substring(index+1);
        URL url = null;
        try {
            url = new URL(rootUrl+"/EventEntry/EventEntryServiceProvider/service.svc/ajaxendpoint");
        } catch (MalformedURLException e) {
            Logger2.info("Could not create url");
            return null;
        }
        String host = url.getHost();
        String protocol = url.getProtocol();
        // Replaces the password field itself with its hex-encoded form, while the username is
        // encoded into a local and userName is left as it was.
        password= Scrambler.encodeHex(password);
        new MyProfile().load();

        String username = Scrambler.encodeHex(this.userName);
        ActivationUriParser parser = new ActivationUriParser();
        parser.host = host;
        parser.path = url.getPath();
        parser.scheme=protocol;
        parser.username=username;
        parser.password=password;
        parser.vaccId=vaccId;
        return parser;
    }
}
