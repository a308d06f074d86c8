/*
 * Asks AccManager for dial-in instructions from the AccountsStandIn server and checks what
 * DialInManager keeps from the reply. The conference session is filled by hand with the values a
 * gateway login would set, and the manager is put in its PREPARED state. The test then polls
 * getDialInCode from its own thread until the asynchronous reply lands. The numbers are checked in
 * an order that differs from the one the server lists them in. The instructions page URL and the
 * DII pattern are both built from the access code.
 */
package engine.com.att.connect.callcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import engine.com.att.connect.ConferenceManager;
import engine.com.att.connect.acc.AccManager;
import engine.com.att.connect.model.LogInfo;
import engine.com.att.connect.model.LoginInfo;
import engine.com.att.connect.model.MeetingInfo;
import engine.com.att.connect.model.ServerConfig;
import engine.com.att.connect.model.VaccInfo;
import standin.accounts.AccountRecord;
import standin.accounts.AccountsStandIn;

@RunWith(RobolectricTestRunner.class)
public class DialInInstructionsTest {

    private final AccountsStandIn standIn = new AccountsStandIn(0);

    @After
    public void stopStandIn() {
        standIn.stop();
    }

    @Test
    public void dialInInstructionsGiveNumbersInTypeOrder() throws Exception {
        // the stand-in lists: US Toll Free, US Caller Paid, UK Caller Paid
        standIn.start();
        AccountRecord host = standIn.addAccount("ann@example.com", "Ann", "Lee", "ann", "pw-ann");
        // the conference session as the gateway login fills it
        ConferenceManager.ConferenceSession session = ConferenceManager.SingletonHolder.INSTANCE.session;
        // The session's server info points at the local server's base URL, so the dial-in request
        // goes there.
        session.serverInfo = new VaccInfo(host.vaccId, standIn.baseUrl());
        // Only the internal event id is set in the connection info.
        session.connectionInfo = new ServerConfig(new JSONObject().put("IntenalEventId", 42));
        session.credentials = new MeetingInfo("conf", "key");
        session.loginParams = new LoginInfo("Ann", "Lee", "ann@example.com", "ann", "pw-ann", 1);
        session.clientInfo = new LogInfo("sid");

        // as on a roster reply: the manager (prepared by StateTCSConfiguration) asks for the instructions
        DialInManager manager = DialInManager.getInstance();
        manager.state = DialInManager.DialInState.PREPARED;
        // The manager itself is passed as the listener for the reply. The access code given here
        // reappears in the code URL and in the DII pattern.
        AccManager.getInstance().sendDialInRequest("123456", manager);
        long end = System.currentTimeMillis() + 30000;
        // Waits up to 30 s in 50 ms sleeps. A null code means the reply has not been handled yet.
        while (manager.getDialInCode() == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }

        assertNotNull("no dial-in instructions", manager.getDialInCode());
        assertEquals(standIn.baseUrl() + "/gac/table.html?Code=123456", manager.getDialInCode());
        List<String> numbers = new ArrayList<>();
        for (DialInNumber number : manager.getDialInNumbers()) {
            numbers.add(number.number);
        }
        // This order is not the order the server lists the numbers in, so the check covers the
        // manager's reordering by number type.
        assertEquals(Arrays.asList("12125550100", "442079460100", "18005550100"), numbers);
        // The pattern wraps the access code as "P", then the code, then "#".
        assertEquals("P123456#", manager.getDiiPattern());
    }
}
