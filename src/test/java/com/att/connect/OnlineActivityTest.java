package com.att.connect;

import static com.att.connect.dialogs.JoinHelper.joinFromLink;
import static com.att.connect.dialogs.JoinHelper.nextActivity;
import static com.att.connect.dialogs.JoinHelper.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.att.connect.dialogs.JoinHelper;
import standin.conference.ConferenceStandIn;
import standin.conference.Meeting;

/** The in-conference screen, joined from a link to a meeting of the conference stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OnlineActivityTest {

    private ConferenceStandIn conference;

    @After
    public void stopStandIn() {
        JoinHelper.stop(conference);
    }

    /** Waits for what comes from the server: its notifications reach the client at its next poll (every 20 s). */
    static void waitForServer(String what, java.util.function.BooleanSupplier done) {
        waitUntil(what, 45000, done);
    }

    /** Joins Ann (the host) to a meeting with Bob in it; returns the in-conference screen the waiting room opens. */
    static ActivityController<OnlineActivity> joinOnline(ConferenceStandIn conference, Meeting meeting) {
        // as on a device: bindService hands over the app's own media service
        System.setProperty("robolectric.bindRealServices", "true");
        joinFromLink(conference, meeting);
        Intent online = nextActivity();
        assertEquals(OnlineActivity.class.getName(), online.getComponent().getClassName());
        return Robolectric.buildActivity(OnlineActivity.class, online).setup();
    }

    @Test
    public void theScreenOpensOnGoOnlineWithItsTabs() throws Exception {
        conference = new ConferenceStandIn(0);
        conference.start();
        Meeting meeting = conference.createMeeting("880001", "Design review");
        conference.join(meeting, "Bob");
        OnlineActivity online = joinOnline(conference, meeting).get();

        waitUntil("the roster", () -> "Participants (2)".equals(String.valueOf(online.getSupportActionBar().getTitle())));
        for (int tab : new int[] {R.id.participants_tab, R.id.video_tab, R.id.whiteboard_tab, R.id.settings_tab}) {
            assertEquals(View.VISIBLE, online.findViewById(tab).getVisibility());
        }
        assertTrue(online.participantFragment.isVisible());

        online.findViewById(R.id.settings_tab).performClick();
        waitUntil("the settings tab", () -> online.settingsFragment.isVisible() && !online.participantFragment.isVisible());
        assertEquals(online.getString(R.string.action_settings), String.valueOf(online.getSupportActionBar().getTitle()));
    }
}
