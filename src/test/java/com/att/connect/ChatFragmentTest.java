/*
 * Joins a meeting in which Bob is already a participant, then goes through the chat screens.
 * Tapping Bob in the participant list starts ChatActivity, and text sent there reaches Bob as a
 * server notification. Bob's replies then show in one of three places, depending on what is on
 * screen: on the chat page, as the chat tab's new-message image, or as a system notification. The
 * conference field is set inside the test, and the @After hands it to JoinHelper.stop.
 */
package com.att.connect;

import static com.att.connect.OnlineActivityTest.joinOnline;
import static com.att.connect.OnlineActivityTest.waitForServer;
import static com.att.connect.dialogs.JoinHelper.nextActivity;
import static com.att.connect.dialogs.JoinHelper.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import engine.com.att.connect.ConnectController;
import engine.com.att.connect.Participant;
import engine.com.att.connect.tcs.ConferenceSession;
import com.att.connect.dialogs.JoinHelper;
import standin.conference.ConferenceStandIn;
import standin.conference.Meeting;

/** Chat with another participant of a meeting on the conference stand-in, through the screens. */
@RunWith(RobolectricTestRunner.class)
public class ChatFragmentTest {

    private ConferenceStandIn conference;

    @After
    public void stopStandIn() {
        JoinHelper.stop(conference);
    }

    /**
     * Walks the view tree depth-first. It is true for a TextView whose text equals the string
     * exactly and which is shown, and true for a ViewGroup if any child is.
     */
    static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText())) && view.isShown()) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Taps the participant's row in the participant list. */
    static void tapParticipant(OnlineActivity online, String name) {
        // Retries until the adapter holds a Participant with that display name; the wait ends only
        // when performItemClick reports the click as handled.
        ListView list = online.participantFragment.listView;
        waitUntil(name + " in the list", () -> {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                Object item = list.getAdapter().getItem(i);
                if (item instanceof Participant && name.equals(((Participant) item).getDisplayName())) {
                    return list.performItemClick(list, i, list.getAdapter().getItemId(i));
                }
            }
            return false;
        });
    }

    @Test
    public void messagesGoBothWaysWithIndicatorAndNotification() throws Exception {
        conference = new ConferenceStandIn(0);
        conference.start();
        Meeting meeting = conference.createMeeting("880002", "Design review");
        // join returns Bob's conference id, used below to read his notifications and to send as
        // him.
        int bob = conference.join(meeting, "Bob");
        ActivityController<OnlineActivity> onlineController = joinOnline(conference, meeting);
        OnlineActivity online = onlineController.get();
        int me = ConferenceSession.SingletonHolder.INSTANCE.conferenceId;

        // Ann taps Bob and writes to him; the text reaches Bob.
        tapParticipant(online, "Bob");
        Intent chatIntent = nextActivity();
        assertEquals(ChatActivity.class.getName(), chatIntent.getComponent().getClassName());
        // Online is paused before the chat is built and stopped after it, the order of a switch
        // between activities.
        onlineController.pause();
        ActivityController<ChatActivity> chatController = Robolectric.buildActivity(ChatActivity.class, chatIntent).setup();
        onlineController.stop();
        ChatActivity chat = chatController.get();
        waitUntil("the entry field", () -> chat.findViewById(R.id.reply_text).isShown());
        ((TextView) chat.findViewById(R.id.reply_text)).setText("Hi Bob");
        chat.findViewById(R.id.send_button).performClick();
        List<String> bobGot = new ArrayList<>();
        waitUntil("Bob's note", () -> {
            for (JSONObject n : conference.takeNotifications(bob)) {
                // Only notifications whose NOTIF is 12 are kept; their PARAMS.TXT is decoded with
                // ConferenceStandIn.decodeText and gathered into bobGot across polls.
                if (n.optInt("NOTIF") == 12) {
                    bobGot.add(ConferenceStandIn.decodeText(n.optJSONObject("PARAMS").optString("TXT")));
                }
            }
            return bobGot.contains("Hi Bob");
        });

        // Bob answers: it shows in his conversation page.
        conference.sendChat(bob, me, "Hello Ann");
        View page = chat.getWindow().getDecorView();
        // waitForServer polls until the reply's exact text is shown somewhere in the chat window's
        // view tree.
        waitForServer("Bob's answer on the page", () -> shows(page, "Hello Ann"));

        // Ann closes the chat: Bob's conversation stays, with no observer of the destroyed page on it.
        chatController.pause().stop().destroy();
        // Destroying the chat must leave no observer on Bob's conversation, while the conversation
        // itself stays in the controller.
        assertEquals(0, ConnectController.InstanceHolder.instance.getConversation(bob).observers.size());

        // Back on the participants' screen, on another tab: the new-message indicator.
        onlineController.restart().resume();
        online.findViewById(R.id.video_tab).performClick();
        conference.sendChat(bob, me, "Are you there?");
        waitForServer("the new-message indicator", () -> online.findViewById(R.id.chat_tab_new_image).getVisibility() == View.VISIBLE);

        // The screen not showing: a chat notification from Bob.
        onlineController.pause().stop();
        conference.sendChat(bob, me, "Ping");
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification[] shown = new Notification[1];
        waitForServer("the chat notification", () -> {
            for (Notification n : shadowOf(nm).getAllNotifications()) {
                // Notifications are matched by content text, so other notifications shown
                // meanwhile are passed over.
                if ("Ping".equals(String.valueOf(shadowOf(n).getContentText()))) {
                    shown[0] = n;
                }
            }
            return shown[0] != null;
        });
        assertEquals("Bob", String.valueOf(shadowOf(shown[0]).getContentTitle()));
    }
}
