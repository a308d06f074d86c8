/*
 * Checks how the in-conference screen handles a lost and restored network. After joining, the test
 * broadcasts a loss of connectivity. It expects the status bar to switch to the reconnecting alert
 * and NoNetworkActivity to open with its dialog. While the client is offline the server removes
 * its session. When connectivity returns, the dialog screen must finish and the client must log in
 * again by itself under a new conference id, with the idle status text back and no further
 * activity started.
 */
package com.att.connect;

import static com.att.connect.OnlineActivityTest.joinOnline;
import static com.att.connect.OnlineActivityTest.waitForServer;
import static com.att.connect.dialogs.JoinHelper.nextActivity;
import static com.att.connect.dialogs.JoinHelper.shownDialog;
import static com.att.connect.dialogs.JoinHelper.waitUntil;
import static engine.com.att.connect.network.NetworkLossTest.broadcastNetwork;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.att.connect.dialogs.JoinHelper;

import engine.com.att.connect.tcs.ConferenceSession;
import standin.conference.ConferenceStandIn;
import standin.conference.Meeting;

/** The network lost and back while in the meeting (connectivity broadcast to the manifest's NetworkReceiver). */
@RunWith(RobolectricTestRunner.class)
public class NetworkReconnectTest {

    private ConferenceStandIn conference;

    @After
    public void stopStandIn() {
        JoinHelper.stop(conference);
    }

    @Test
    public void networkLossShowsReconnectingAndTheClientLogsInAgainSilently() throws Exception {
        conference = new ConferenceStandIn(0);
        conference.start();
        Meeting meeting = conference.createMeeting("880031", "Design review");
        conference.join(meeting, "Bob");
        ActivityController<OnlineActivity> controller = joinOnline(conference, meeting);
        OnlineActivity online = controller.get();
        // The engine's session singleton is read directly, and its conferenceId before the loss is
        // kept to detect the new login.
        ConferenceSession session = ConferenceSession.SingletonHolder.INSTANCE;
        int first = session.conferenceId;
        TextView speaking = (TextView) online.findViewById(R.id.name_of_speaking);
        TextView alert = (TextView) online.findViewById(R.id.small_reconnecting_text);
        String nobody = online.getString(R.string.no_one_is_speaking_conf_in_progress);
        // The idle status text must show first, so that the later change to the alert is a real
        // transition.
        waitUntil("the status bar", () -> speaking.isShown() && nobody.equals(String.valueOf(speaking.getText())));

        // the network goes: the status bar tells, and the reconnecting dialog opens over the meeting
        broadcastNetwork(false);
        waitUntil("the reconnect alert", () -> alert.isShown() && !speaking.isShown()
                && online.getString(R.string.reconnecting).equals(String.valueOf(alert.getText())));
        // The network loss also starts NoNetworkActivity over the meeting, and the online
        // controller is paused while that screen is built in front.
        Intent noNetwork = nextActivity();
        assertEquals(NoNetworkActivity.class.getName(), noNetwork.getComponent().getClassName());
        controller.pause();
        ActivityController<NoNetworkActivity> screen = Robolectric.buildActivity(NoNetworkActivity.class, noNetwork).setup();
        shownDialog(screen.get(), "NO_NETWORK", null);

        // meanwhile the server drops Ann; the network comes back: the dialog goes, she is logged in again
        conference.leave(first);
        broadcastNetwork(true);
        waitUntil("the dialog gone", () -> screen.get().isFinishing());
        screen.pause();
        controller.resume();
        // Both checks are needed: a changed conferenceId shows a new login, and joined shows that
        // the server took it. The longer server wait covers the poll interval.
        waitForServer("the new login", () -> session.conferenceId != first && JoinHelper.joined(conference, meeting));
        waitUntil("the alert gone", () -> !alert.isShown() && speaking.isShown() && nobody.equals(String.valueOf(speaking.getText())));
        // The reconnect started no other screen after NoNetworkActivity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
