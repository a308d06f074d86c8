package engine.com.att.connect;

import static engine.com.att.connect.GatewayListener.state;
import static engine.com.att.connect.GatewayListener.waitForState;
import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        gateway.stop();
    }

    @Test
    public void joinFromTheLinkSendsTheGatewayLoginWithTheInvitationsValues() throws Exception {
        assertEquals(StateId.StateInit, state());
        gateway = new GatewayListener();

        String request = gateway.joinFromLink();

        String prefix = "POST " + GatewayListener.LOGIN_PATH + " ";
        assertEquals(prefix, request.substring(0, Math.min(prefix.length(), request.length())));
        JSONObject login = new JSONObject(request.substring(prefix.length())).getJSONObject("request");
        assertEquals("4711", login.getJSONObject("EventCredentials").getString("ConferenceCode"));
        assertEquals("K42", login.getJSONObject("EventCredentials").getString("MeetingKey"));
        assertEquals("VACC1", login.getJSONObject("VaccCredentials").getString("UniqueVaccId"));
        assertEquals("http://gateway.test", login.getJSONObject("VaccCredentials").getString("VaccUrl"));
        JSONObject person = login.getJSONObject("UserCredentials").getJSONObject("FirstLastNameEmail");
        assertEquals("Ann", person.getString("FirstName"));
        assertEquals("Lee", person.getString("LastName"));
        assertEquals("ann.lee@example.com", person.getString("Email"));
        waitForState(StateId.StateGGLogin);
    }
}
