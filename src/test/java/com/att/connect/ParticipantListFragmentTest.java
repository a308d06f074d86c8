/*
 * Exercises the participant list of the in-conference screen with the app as host. names reads
 * display names straight from the list adapter, pick works a row's long-press context menu by item
 * text, and user reads a participant's state from ConferenceStandIn. The test uses them to watch
 * joins and leaves arrive from the server, filter the list by search, mute a phone participant and
 * rename another through ChangeNameActivity. Each change is checked both in the list and on the
 * server.
 */
package com.att.connect;

import static com.att.connect.OnlineActivityTest.joinOnline;
import static com.att.connect.OnlineActivityTest.waitForServer;
import static com.att.connect.dialogs.JoinHelper.nextActivity;
import static com.att.connect.dialogs.JoinHelper.waitUntil;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.att.connect.dialogs.JoinHelper;

import engine.com.att.connect.Participant;
import standin.conference.ConferenceStandIn;
import standin.conference.Meeting;
import standin.conference.User;

/** The participant list of the in-conference screen, with a meeting of the conference stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ParticipantListFragmentTest {

    private ConferenceStandIn conference;

    @After
    public void stopStandIn() {
        JoinHelper.stop(conference);
    }

    /**
     * Reads the adapter rather than child views, in adapter order, so after a search query only
     * the matching rows are returned.
     */
    static List<String> names(OnlineActivity online) {
        ListView list = online.participantFragment.listView;
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((Participant) list.getAdapter().getItem(i)).getDisplayName());
        }
        return names;
    }

    /** Long-presses the participant's row and picks the item of its context menu. */
    static void pick(OnlineActivity online, String name, int item) {
        ListView list = online.participantFragment.listView;
        // The adapter position is also used as the child index, position and row id given to the
        // long-click listener.
        int row = names(online).indexOf(name);
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(row), row, row);
        // The long-press shows a ContextMenuDialog fragment, which shownDialog finds by tag.
        ContextMenuDialog menu = (ContextMenuDialog) JoinHelper.shownDialog(online, "ContextMenuDialog", null);
        ListView items = (ListView) menu.dialog.findViewById(R.id.context_menu_list_view);
        String text = online.getString(item);
        // Menu items are matched by their string, and the first equal entry is clicked before
        // returning.
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (text.equals(items.getAdapter().getItem(i))) {
                items.performItemClick(items, i, i);
                return;
            }
        }
        // Reached only when no item equals the text, so the failure names both the missing action
        // and the row.
        throw new AssertionError(text + " not in the menu of " + name);
    }

    static User user(ConferenceStandIn conference, int uid) {
        return conference.user(uid);
    }

    @Test
    public void theHostSeesTheRosterFollowAndActsOnParticipants() throws Exception {
        conference = new ConferenceStandIn(0);
        conference.start();
        Meeting meeting = conference.createMeeting("880003", "Design review");
        // The app joins as host of this meeting.
        meeting.hostEmail = JoinHelper.EMAIL;
        int bob = conference.join(meeting, "Bob");
        // joinPhone adds a participant who joined by phone, and the mute below targets that row.
        int pat = conference.joinPhone(meeting, "Pat");
        ActivityController<OnlineActivity> controller = joinOnline(conference, meeting);
        OnlineActivity online = controller.get();
        waitUntil("the roster", () -> names(online).contains("Pat"));

        // joins and leaves
        int carol = conference.join(meeting, "Carol");
        // Changes made on the server reach the client at its next poll, so joins, leaves, mutes
        // and renames use the longer wait.
        waitForServer("Carol in the list", () -> names(online).contains("Carol"));
        conference.leave(carol);
        waitForServer("Carol gone", () -> !names(online).contains("Carol"));

        // search
        online.participantFragment.onQueryTextChange("bo");
        waitUntil("the search", () -> names(online).equals(List.of("Bob")));
        // An empty query restores the whole list.
        online.participantFragment.onQueryTextChange("");
        waitUntil("the whole list", () -> names(online).contains("Pat"));

        // mute the phone participant, rename Bob
        pick(online, "Pat", R.string.menu_participant_mute);
        waitForServer("Pat muted", () -> user(conference, pat).speakCap == User.MUTED);
        pick(online, "Bob", R.string.change_name);
        // Rename opens ChangeNameActivity instead of acting in place, so its intent is taken and
        // the screen is built from it.
        Intent rename = nextActivity();
        assertEquals(ChangeNameActivity.class.getName(), rename.getComponent().getClassName());
        ChangeNameActivity changeName = Robolectric.buildActivity(ChangeNameActivity.class, rename).setup().get();
        ((TextView) changeName.findViewById(R.id.first_name)).setText("Robert");
        ((TextView) changeName.findViewById(R.id.last_name)).setText("Brown");
        org.robolectric.Shadows.shadowOf(changeName).clickMenuItem(R.id.change_name_save);
        waitForServer("Bob renamed in the list", () -> names(online).contains("Robert Brown"));
        // The server's record carries the new name too, so the rename was sent and not only shown
        // on the device.
        assertEquals("Robert Brown", user(conference, bob).displayName());
    }
}
