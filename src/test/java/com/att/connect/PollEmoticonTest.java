package com.att.connect;

import static com.att.connect.OnlineActivityTest.joinOnline;
import static com.att.connect.OnlineActivityTest.waitForServer;
import static com.att.connect.ParticipantListFragmentTest.names;
import static com.att.connect.dialogs.JoinHelper.shownDialog;
import static com.att.connect.dialogs.JoinHelper.waitUntil;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.att.connect.dialogs.JoinHelper;

import standin.conference.ConferenceStandIn;
import standin.conference.Meeting;

/** Polls of the host, emoticons and step out, in a meeting of the conference stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PollEmoticonTest {

    private ConferenceStandIn conference;

    @After
    public void stopStandIn() {
        JoinHelper.stop(conference);
    }

    /** The emoticon drawable shown on the participant's row, 0 when none. */
    private static int emoticonOf(OnlineActivity online, String name) {
        ListView list = online.participantFragment.listView;
        int row = names(online).indexOf(name);
        ImageView icon = list.getAdapter().getView(row, null, list).findViewById(R.id.participant_emoticon);
        return icon.getVisibility() == View.VISIBLE ? shadowOf(icon.getDrawable()).getCreatedFromResId() : 0;
    }

    /** The poll dialog, once the host's poll has come (at the client's next poll of the server). */
    private static FragmentAlertDialog pollShown(OnlineActivity online, FragmentAlertDialog previous) {
        waitForServer("the poll", () -> {
            Object shown = online.getSupportFragmentManager().findFragmentByTag("START_POLL_DIALOG");
            return shown != null && shown != previous;
        });
        return shownDialog(online, "START_POLL_DIALOG", previous);
    }

    /** Whether the notifications hold a roster update of the user with the value. */
    private static boolean updated(List<JSONObject> notifications, int uid, String key, int value) {
        for (JSONObject n : notifications) {
            JSONObject user = n.optJSONObject("PARAMS");
            if (user != null && user.optInt("ID") == uid && user.optInt(key, -1) == value) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void pollsAreAnsweredAndEmoticonsAndStepOutReachTheOthers() throws Exception {
        conference = new ConferenceStandIn(0);
        conference.start();
        Meeting meeting = conference.createMeeting("880016", "Design review");
        int bob = conference.join(meeting, "Bob", "", true);
        OnlineActivity online = joinOnline(conference, meeting).get();
        waitUntil("the roster", () -> names(online).contains("Ann Lee") && names(online).contains("Bob"));
        int ann = conference.users(meeting).stream().filter(u -> JoinHelper.EMAIL.equals(u.loginName)).findFirst().get().id;

        // the host's yes/no poll is shown and answered
        conference.startPoll(bob, 2);
        FragmentAlertDialog poll = pollShown(online, null);
        poll.dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the answer", () -> Integer.valueOf(1).equals(conference.pollAnswers(meeting).get(ann)));
        conference.startPoll(bob, 1);
        FragmentAlertDialog next = pollShown(online, poll);

        // raise hand: kept by the server and sent to Bob; then the host stops the poll and shows an emoticon
        conference.takeNotifications(bob);
        shadowOf(online).clickMenuItem(R.id.emoticon_raise_hand);
        waitUntil("the raised hand", () -> conference.user(ann).ico == 1);
        assertTrue(updated(conference.takeNotifications(bob), ann, "ICO", 1));
        conference.stopPoll(bob);
        conference.emoticon(bob, 2);
        waitForServer("the emoticons in the list", () -> emoticonOf(online, "Ann Lee") == R.drawable.emoticons_raise_hand
                && emoticonOf(online, "Bob") == R.drawable.emoticons_happy);
        waitUntil("the stopped poll closed", () -> !next.dialog.isShowing());

        // step out (shown in the list) and back in
        shadowOf(online).clickMenuItem(R.id.emoticon_step);
        waitUntil("stepped out", () -> conference.user(ann).in == 0);
        assertTrue(updated(conference.takeNotifications(bob), ann, "IN", 0));
        waitForServer("stepped out in the list", () -> emoticonOf(online, "Ann Lee") == R.drawable.emoticons_stepout);
        shadowOf(online).clickMenuItem(R.id.emoticon_step);
        waitUntil("back in", () -> conference.user(ann).in == 1);
    }
}
