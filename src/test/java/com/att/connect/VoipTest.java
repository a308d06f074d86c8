package com.att.connect;

import static com.att.connect.OnlineActivityTest.joinOnline;
import static com.att.connect.OnlineActivityTest.waitForServer;
import static com.att.connect.dialogs.JoinHelper.nextActivity;
import static com.att.connect.dialogs.JoinHelper.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.att.android.mediasdk.interfaces.IAttAudioEngine;
import com.att.attcmesdk.engine.AttConnectMediaEngine;
import com.att.conference.protocol.types.OpCode;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAudioRecord;

import engine.com.att.connect.ConnectController;
import engine.com.att.connect.tcs.ConferenceSession;
import standin.StartApp;
import standin.conference.ConferenceStandIn;
import standin.conference.Meeting;
import standin.conference.User;
import standin.media.MediaStandIn;
import standin.natives.ShadowAttConnectMediaEngine;
import standin.natives.ShadowAudioStatisticsLib;

/** VoIP in a meeting with Bob: Ann's audio stream on the media stand-in, played by the media engine stand-in. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class VoipTest {

    private final ConferenceStandIn conference = new ConferenceStandIn(0);
    private final MediaStandIn media;

    public VoipTest() throws Exception {
        media = new MediaStandIn();
    }

    @After
    public void stop() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        ShadowAudioRecord.clearSource();
        conference.stop();
        media.close();
    }

    /** Joins Ann to the meeting on the media stand-in; returns once the app has its audio and video streams. */
    static OnlineActivity joinWithMedia(ConferenceStandIn conference, MediaStandIn media, Meeting meeting) {
        meeting.mediaHost = media.getHost();
        meeting.mediaPort = media.getPort();
        OnlineActivity online = joinOnline(conference, meeting).get();
        MediaManagerImpl manager = MediaManagerImpl.getInstance();
        waitForServer("the media streams", () -> manager.videoConnected && manager.connected);
        return online;
    }

    /** Ann's connection of the stream (MediaStandIn.AUDIO, VIDEO, AS) on the media stand-in, or null. */
    static MediaStandIn.Participant stream(MediaStandIn media, int type) {
        ConferenceSession session = ConferenceSession.SingletonHolder.INSTANCE;
        for (MediaStandIn.Participant p : media.getParticipants(session.sequence, type)) {
            if (p.getUserId() == session.conferenceId) {
                return p;
            }
        }
        return null;
    }

    /** The media engine stand-in (the device's engine). */
    static ShadowAttConnectMediaEngine device() {
        return ShadowAttConnectMediaEngine.liveEngines().get(0);
    }

    static IAttAudioEngine audioEngine() {
        try {
            return AttConnectMediaEngine.sharedInstance().getAudioEngineInterface();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void voipCarriesVoicesAndFollowsMuteSpeakerAndHeadset() throws Exception {
        // Ann's microphone hears a tone
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++) {
                    data[offset + i] = (short) (i % 20 < 10 ? 3000 : -3000);
                }
                return size;
            }
        });
        conference.start();
        Meeting meeting = conference.createMeeting("880021", "VoIP");
        meeting.voip = true;
        int bob = conference.join(meeting, "Bob");
        OnlineActivity online = joinWithMedia(conference, media, meeting);
        int ann = ConferenceSession.SingletonHolder.INSTANCE.conferenceId;
        ConnectController controller = ConnectController.InstanceHolder.instance;

        conference.speak(bob, true); // Bob talks; the audio server reports it to the conference server

        // the microphone button opens the audio screen; its VoIP item asks for the microphone, which the user allows
        online.onAudioAction();
        ConnectionActivity screen = Robolectric.buildActivity(ConnectionActivity.class, nextActivity()).setup().get();
        screen.findViewById(R.id.voip_item).performClick();
        String[] asked = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[] {Manifest.permission.RECORD_AUDIO}, asked);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        screen.onRequestPermissionsResult(shadowOf(screen).getLastRequestedPermission().requestCode, asked,
                new int[] {PackageManager.PERMISSION_GRANTED});
        waitForServer("Ann on VoIP", () -> device().isAudioStarted() && controller.computeConnectionType() == ConnectController.ConnectionType.VOIP
                && controller.participantManager.getActiveParticipant().getAudioType() == 4);
        assertTrue("Ann's voice reaches the server", stream(media, MediaStandIn.AUDIO).awaitReceived(OpCode.OP_SOUND_DATA, 5, 10000));

        // Bob speaks: his voice reaches the engine, which reports him as a new source, and the speaking statistics;
        // the server's roster has him talking (set above): the status bar names him, his row shows the speaking microphone
        int[] serial = {0};
        waitUntil("Bob's voice on the engine", () -> {
            media.sendSound(ConferenceSession.SingletonHolder.INSTANCE.sequence, bob, serial[0]++, false, new byte[640]);
            return device().getAudioSources().contains(bob);
        });
        waitUntil("Bob as an audio source", () -> audioEngine().getSources().contains(bob));
        assertTrue(ShadowAudioStatisticsLib.getSampleCount() > 0);
        TextView talker = (TextView) online.findViewById(R.id.name_of_speaking);
        TextView isSpeaking = (TextView) online.findViewById(R.id.is_speaking);
        waitForServer("Bob speaking", () -> talker.getText().toString().equals("Bob ")
                && isSpeaking.getText().toString().equals(online.getString(R.string.is_speaking)));
        ListView list = online.participantFragment.listView;
        View row = list.getAdapter().getView(ParticipantListFragmentTest.names(online).indexOf("Bob"), null, list);
        assertEquals(R.drawable.mic_active_default,
                shadowOf(((ImageView) row.findViewById(R.id.participant_speaker)).getDrawable()).getCreatedFromResId());

        // the microphone button mutes and unmutes; a toast says so, and the participants list's footer while muted
        online.onAudioAction();
        waitForServer("Ann muted", () -> conference.user(ann).speakCap == User.MUTED
                && controller.participantManager.getActiveParticipant().getAudioType() == 2 && list.getFooterViewsCount() == 1
                && online.getString(R.string.participant_me_muted).equals(StartApp.toastText()));
        online.onAudioAction();
        waitForServer("Ann unmuted", () -> conference.user(ann).speakCap == User.UNMUTED
                && controller.participantManager.getActiveParticipant().getAudioType() == 4 && list.getFooterViewsCount() == 0
                && online.getString(R.string.participant_me_unmuted).equals(StartApp.toastText()));

        // the settings tab's speaker row moves the audio between the speakerphone and the handset
        AudioManager audio = (AudioManager) online.getSystemService(Context.AUDIO_SERVICE);
        online.findViewById(R.id.settings_tab).performClick();
        ConferenceInfoFragment settings = (ConferenceInfoFragment) online.settingsFragment;
        int speakerRow = settings.adapter.speakerIndex;
        // VoIP started on the speakerphone, and the row shows it
        waitUntil("the speaker row", () -> settings.isVisible() && settings.adapter.getInfoItem(speakerRow).enabled
                && settings.adapter.getInfoItem(speakerRow).checked && controller.isCameraOn() && audio.isSpeakerphoneOn());
        for (int i = 0; i < 2; i++) {
            settings.participantList.performItemClick(null, speakerRow, 0);
            boolean speaker = settings.adapter.getInfoItem(speakerRow).checked;
            waitUntil("the speaker " + speaker, () -> controller.isCameraOn() == speaker && audio.isSpeakerphoneOn() == speaker);
        }

        // a wired headset takes the audio while plugged in
        online.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        waitUntil("the headset", () -> audioEngine().getAudioRoute() == 1 && !audio.isSpeakerphoneOn());
        online.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        waitUntil("the handset after the headset", () -> audioEngine().getAudioRoute() == 2);
    }
}
