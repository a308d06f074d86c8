/*
 * Joins a meeting end to end and checks that DialInManager gets the dial-in numbers through the
 * roster's access number and ranks them by the SIM country. The conference server and the accounts
 * server both run locally, and accounts.routeMeetingHosts sends meeting hosts to the conference
 * port. The shadowed TelephonyManager reports a gb SIM and an empty network country. Once the
 * machine reaches StateOnline, the test waits until the numbers are in and the retriever has
 * resolved the SIM country's name. It then checks the access number, the numbers, the pattern and
 * the best pick.
 */
package engine.com.att.connect.callcontrol;

import static engine.com.att.connect.GatewayListener.openLink;
import static engine.com.att.connect.GatewayListener.waitForState;
import static com.att.connect.dialogs.JoinHelper.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.net.ProxySelector;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

import engine.com.att.connect.states.StateId;
import standin.accounts.AccountsStandIn;
import standin.conference.ConferenceStandIn;
import standin.conference.Meeting;

/**
 * In a meeting the dial-in numbers arrive by the roster's access number (GetDialInInstructionsV2
 * at the meeting's VACC), and the best number is the one for the device's SIM country.
 */
@RunWith(RobolectricTestRunner.class)
public class DialInNumbersTest {

    private final ConferenceStandIn conference = new ConferenceStandIn(0);
    private final AccountsStandIn accounts = new AccountsStandIn(0);
    /**
     * Kept so that stop can put the JVM-wide default selector back after the run.
     */
    private final ProxySelector defaultSelector = ProxySelector.getDefault();

    @After
    public void stop() {
        ProxySelector.setDefault(defaultSelector);
        conference.stop();
        accounts.stop();
    }

    /**
     * Sets the ISO country code that the shadowed TelephonyManager reports for the SIM, and blanks
     * the network country code.
     */
    static void setSimCountry(String iso) {
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        ShadowTelephonyManager shadow = shadowOf(telephony);
        shadow.setSimCountryIso(iso);
        shadow.setNetworkCountryIso("");
    }

    @Test
    public void dialInNumbersArriveAndTheSimCountryPicksTheBest() throws Exception {
        conference.start();
        accounts.start();
        accounts.addAccount("ann@example.com", "Ann", "Lee", "ann", "pw-ann"); // VACC1, the link's VACC
        Meeting meeting = conference.createMeeting("770014", "Dial-in numbers");
        meeting.dialIn = "123456";
        // Set before the join, so Robolectric binds real services for it.
        System.setProperty("robolectric.bindRealServices", "true");
        setSimCountry("gb");
        // Sends meeting host names to the conference server's port, so the link's
        // conference.standin host reaches the local server.
        accounts.routeMeetingHosts(conference.port());
        openLink(ConferenceStandIn.invitationLink(meeting, "conference.standin"));
        waitForState(StateId.StateOnline);

        DialInManager manager = DialInManager.getInstance();
        // Waits for both the numbers and the resolved SIM country name, because the best-number
        // check below needs both.
        waitUntil("the dial-in numbers", 45000, () -> !manager.getDialInNumbers().isEmpty()
                && "United Kingdom".equals(manager.retriever.simCountryName));
        assertEquals("123456", manager.getAccessNumber());
        List<String> numbers = new ArrayList<>();
        for (DialInNumber number : manager.getDialInNumbers()) {
            numbers.add(number.number);
        }
        // containsAll is used here rather than equals, so the order of the list is not checked.
        assertTrue(numbers.toString(), numbers.containsAll(List.of("12125550100", "442079460100", "18005550100")));
        assertEquals("P123456#", manager.getDiiPattern());
        // not the first number: the one for the SIM country
        DialInNumber best = manager.getBestNumber();
        assertEquals("442079460100", best.number);
        // The location holds the country name, the same string the retriever resolved from "gb".
        assertEquals("United Kingdom", best.location);
    }
}
