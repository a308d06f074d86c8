package com.att.connect;

import static com.att.connect.OnlineActivityTest.joinOnline;
import static com.att.connect.OnlineActivityTest.waitForServer;
import static com.att.connect.ParticipantListFragmentTest.names;
import static com.att.connect.ParticipantListFragmentTest.pick;
import static com.att.connect.dialogs.JoinHelper.shownDialog;
import static com.att.connect.dialogs.JoinHelper.waitUntil;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v7.view.menu.MenuBuilder;
import android.view.Menu;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.att.connect.dialogs.JoinHelper;

import engine.com.att.connect.Participant;
import engine.com.att.connect.tcs.ConferenceSession;
import engine.com.att.connect.tcs.RenameRegistry;
import standin.conference.ConferenceClient;
import standin.conference.ConferenceStandIn;
import standin.conference.Meeting;
import standin.conference.User;

/** What the host does to participants (their context menu) and to the meeting (the options menu) in the participants tab. */
@RunWith(RobolectricTestRunner.class)
public class HostControlsTest {

    private ConferenceStandIn conference;

    @After
    public void stopStandIn() {
        JoinHelper.stop(conference);
    }

    /** Whether the server lets the host do the action (USER_STRATEGY_...) to the participant of the list. */
    private static boolean allowed(OnlineActivity online, String name, String action) {
        ListView list = online.participantFragment.listView;
        int row = names(online).indexOf(name);
        return row >= 0 && RenameRegistry.isParticipantAllowed((Participant) list.getAdapter().getItem(row), action);
    }

    /** Whether the participants tab shows the item of its options menu (onPrepareOptionsMenu). */
    static boolean shown(OnlineActivity online, int item) {
        Menu menu = new MenuBuilder(online);
        online.getMenuInflater().inflate(R.menu.participants_list, menu);
        online.participantFragment.onPrepareOptionsMenu(menu);
        return menu.findItem(item).isVisible();
    }

    @Test
    public void theHostActsOnParticipantsAndTheMeeting() throws Exception {
        conference = new ConferenceStandIn(0);
        conference.start();
        Meeting meeting = conference.createMeeting("880011", "Design review");
        meeting.hostEmail = JoinHelper.EMAIL;
        int bob = conference.join(meeting, "Bob");
        int carol = conference.join(meeting, "Carol");
        int pat = conference.joinPhone(meeting, "Pat");
        ConferenceClient bobClient = new ConferenceClient(conference.port());
        bobClient.uid = bob;
        bobClient.call(1310721 /* StartVideoTransmission: Bob sends video */);
        OnlineActivity online = joinOnline(conference, meeting).get();
        waitUntil("the roster", () -> names(online).contains("Pat"));
        int ann = ConferenceSession.SingletonHolder.INSTANCE.conferenceId;

        // stop Bob's video
        pick(online, "Bob", R.string.stop_video);
        waitUntil("Bob's video stopped", () -> !conference.user(bob).video);

        // presenting rights: given to Bob, then taken back once the server offers it
        pick(online, "Bob", R.string.menu_participant_give_presenting_rights);
        waitUntil("Bob presenting", () -> conference.user(bob).pres == 1 && conference.user(ann).pres == 0);
        waitForServer("take back offered", () -> allowed(online, "Bob", "USER_STRATEGY_TCTRL"));
        pick(online, "Bob", R.string.menu_participant_take_presenting_rights);
        waitUntil("Ann presenting", () -> conference.user(bob).pres == 0 && conference.user(ann).pres == 1);

        // expel, confirmed: Carol is told (NOTIF 8) and out
        pick(online, "Carol", R.string.menu_participant_expel);
        shownDialog(online, "CONFIRMATION_DIALOG", null).dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("Carol expelled", () -> !conference.user(carol).isPresent());
        assertTrue(conference.takeNotifications(carol).toString().contains("\"NOTIF\":8"));

        // mute all from the options menu (the phone participant has audio)
        assertTrue(shown(online, R.id.mute_all_action_id));
        shadowOf(online).clickMenuItem(R.id.mute_all_action_id);
        waitUntil("Pat muted", () -> conference.user(pat).speakCap == User.MUTED);
    }
}
