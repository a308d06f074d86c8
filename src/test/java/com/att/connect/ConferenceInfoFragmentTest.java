package com.att.connect;

import static com.att.connect.OnlineActivityTest.joinOnline;
import static com.att.connect.OnlineActivityTest.waitForServer;
import static com.att.connect.dialogs.JoinHelper.nextActivity;
import static com.att.connect.dialogs.JoinHelper.shownDialog;
import static com.att.connect.dialogs.JoinHelper.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.att.connect.dialogs.JoinHelper;

import standin.conference.ConferenceStandIn;
import standin.conference.Meeting;

/** The settings tab of the in-conference screen (meeting info and settings), as the host of a stand-in meeting. */
@RunWith(RobolectricTestRunner.class)
public class ConferenceInfoFragmentTest {

    private ConferenceStandIn conference;

    @After
    public void stopStandIn() {
        JoinHelper.stop(conference);
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static boolean locked(ListView list, ConferenceInfoAdapter items) {
        return ((ToggleButton) row(list, items.lockIndex).findViewById(R.id.toggleButton)).isChecked();
    }

    private static void click(ListView list, int position) {
        list.performItemClick(row(list, position), position, position);
    }

    @Test
    public void theSettingsTabShowsTheMeetingAndActsOnIt() throws Exception {
        conference = new ConferenceStandIn(0);
        conference.start();
        Meeting meeting = conference.createMeeting("880017", "Design review");
        meeting.hostEmail = JoinHelper.EMAIL;
        conference.join(meeting, "Bob", "", true); // a second host
        conference.lock(meeting, true); // the host still gets in
        OnlineActivity online = joinOnline(conference, meeting).get();
        online.findViewById(R.id.settings_tab).performClick();
        waitUntil("the settings tab", () -> online.settingsFragment.isVisible());
        ConferenceInfoFragment info = (ConferenceInfoFragment) online.settingsFragment;
        ListView list = info.participantList;
        ConferenceInfoAdapter items = info.adapter;

        // the meeting's name and number
        View header = row(list, 0);
        assertEquals("Design review", ((TextView) header.findViewById(R.id.firstTextView)).getText().toString());
        assertEquals("880017", ((TextView) header.findViewById(R.id.secondTextView)).getText().toString());

        // the lock as the server has it, which the host may change, and which follows Bob's lock while shown
        waitForServer("the lock row", () -> items.isEnabled(items.lockIndex) && locked(list, items));
        click(list, items.lockIndex);
        waitUntil("unlocked", () -> !conference.isLocked(meeting));
        conference.lock(meeting, true); // Bob locks it
        waitForServer("the lock row follows", () -> locked(list, items));

        // audio settings, report a problem
        click(list, items.audioConnectionIndex);
        assertEquals(ConnectionActivity.class.getName(), nextActivity().getComponent().getClassName());
        click(list, items.reportProblemIndex);
        Intent report = nextActivity();
        assertEquals(ReportProblemActivity.class.getName(), report.getComponent().getClassName());
        assertTrue(report.getBooleanExtra("IN_CONFERENCE", false));

        // exit asks whether to leave (or, for the host, end) the meeting
        click(list, items.exitIndex);
        shownDialog(online, "EXIT_CONFERENCE_DIALOG", null);
    }
}
