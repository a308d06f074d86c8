/*
 * Checks two steps of joining a meeting from an invitation link. The first test starts from
 * StateInit and lets GatewayListener open the link and capture the first HTTP request. That
 * request must be a POST to the login path whose JSON holds the link's conference code, meeting
 * key, VACC id and URL, plus the stored profile's name and e-mail; the test then waits for
 * StateGGLogin. The second test parses a link with extra credential parameters into an
 * InvitationEx, writes it to a Parcel and reads it back through Invitation.CREATOR, checking that
 * the parsed values survive.
 */
package engine.com.att.connect;

import static engine.com.att.connect.GatewayListener.state;
import static engine.com.att.connect.GatewayListener.waitForState;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import engine.com.att.connect.states.StateId;

/**
 * The engine core through ConnectController as the app joins it: the invitation link goes to the
 * launcher activity, the UI posts StartTask and GgLoginTask, the state machine sends the gateway
 * login.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectControllerTest {

    private GatewayListener gateway;

    @After
    public void stopGateway() {
        // Stopping the listener also clears the proxy properties it set, so later tests are not
        // routed to it.
        if (gateway != null) gateway.stop();
    }

    @Test
    public void joinFromTheLinkSendsTheGatewayLoginWithTheInvitationsValues() throws Exception {
        // Precondition: the engine has not left its initial state before the link is opened.
        assertEquals(StateId.StateInit, state());
        gateway = new GatewayListener();

        String request = gateway.joinFromLink();

        String prefix = "POST " + GatewayListener.LOGIN_PATH + " ";
        // Comparing with a substring cut to the shorter length means a short request fails this
        // assertion with a readable message instead of throwing.
        assertEquals(prefix, request.substring(0, Math.min(prefix.length(), request.length())));
        // The JSON body follows the prefix, and the login values sit under request.
        JSONObject login = new JSONObject(request.substring(prefix.length())).getJSONObject("request");
        assertEquals("4711", login.getJSONObject("EventCredentials").getString("ConferenceCode"));
        assertEquals("K42", login.getJSONObject("EventCredentials").getString("MeetingKey"));
        assertEquals("VACC1", login.getJSONObject("VaccCredentials").getString("UniqueVaccId"));
        // VaccUrl is the link's embedded http URL cut to scheme and host, without the VACC id
        // path.
        assertEquals("http://gateway.test", login.getJSONObject("VaccCredentials").getString("VaccUrl"));
        JSONObject person = login.getJSONObject("UserCredentials").getJSONObject("FirstLastNameEmail");
        assertEquals("Ann", person.getString("FirstName"));
        assertEquals("Lee", person.getString("LastName"));
        assertEquals("ann.lee@example.com", person.getString("Email"));
        // Waits, since the state machine moves on the engine thread.
        waitForState(StateId.StateGGLogin);
    }

    @Test
    public void anInvitationFromALinkWithCredentialsKeepsThemThroughAParcel() {
        InvitationEx invitation = new InvitationEx();
        invitation.parseInitiatorUrl(GatewayListener.LINK + "&EESLogSID=S9&Username=ann&Password=secret"
                + "&Fname=Ann&Lname=Lee&Email=ann.lee%40example.com&Custom=1", "attconnects");
        Parcel parcel = Parcel.obtain();
        invitation.writeToParcel(parcel, 0);
        // Rewinds the parcel so reading starts where writing began.
        parcel.setDataPosition(0);
        // Reading through Invitation's CREATOR and casting shows that it rebuilds the InvitationEx
        // subclass.
        InvitationEx copy = (InvitationEx) Invitation.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals("4711", copy.eventId);
        assertEquals("S9", copy.sessionId);
        assertTrue(copy.hasCredentials());
        assertEquals("ann/secret", copy.username + "/" + copy.password);
        assertEquals("Ann Lee ann.lee@example.com", copy.firstName + " " + copy.lastName + " " + copy.email);
        // Custom is the only parameter kept in extraParams; the parameters parsed into fields are
        // not repeated there.
        assertEquals(Collections.singletonMap("Custom", "1"), copy.extraParams);
    }
}
