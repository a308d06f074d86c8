/*
 * Runs a whole video session in a Robolectric app joined through joinWithMedia. Frames for bob are
 * pushed through media and read back from the engine shadow returned by device(). The own-camera
 * menu items are driven and checked against the conference's user record and the preview. The test
 * then picks a layout and freezes and unfreezes bob's stream to toggle the poor-network bar. Each
 * step waits on a condition through waitUntil or waitForServer, because the app reacts on other
 * threads or at its next poll. @After stops the conference and closes media.
 */
package com.att.connect;

import static com.att.connect.OnlineActivityTest.waitForServer;
import static com.att.connect.VoipTest.device;
import static com.att.connect.VoipTest.joinWithMedia;
import static com.att.connect.dialogs.JoinHelper.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;

import com.att.android.mediasdk.interfaces.IAttVideoEngine;
import com.att.attcmesdk.engine.AttConnectMediaEngine;
import com.mibevo.LmiDeviceManager.LmiDeviceManagerView;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import engine.com.att.connect.tcs.ConferenceSession;
import com.att.connect.dialogs.JoinHelper;
import standin.StartApp;
import standin.conference.ConferenceStandIn;
import standin.conference.Meeting;
import standin.media.MediaStandIn;
import standin.natives.ShadowAttConnectMediaEngine;

/** Video in a meeting with Bob: Ann's video stream on the media stand-in, shown by the media engine stand-in. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class VideoTest {

    private final ConferenceStandIn conference = new ConferenceStandIn(0);
    private final MediaStandIn media;

    public VideoTest() throws Exception {
        media = new MediaStandIn();
    }

    @After
    public void stop() {
        JoinHelper.stop(conference);
        media.close();
    }

    /**
     * Wraps the engine lookup's checked exception in an AssertionError, so waitUntil lambdas can
     * call it directly.
     */
    static IAttVideoEngine videoEngine() {
        try {
            return AttConnectMediaEngine.sharedInstance().getVideoEngineInterface();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The GL thread's part, which Robolectric has not: the view's surface gets a size and a frame is drawn. */
    static void drawFrame(LmiDeviceManagerView view) {
        // The renderer is read from the private field mRenderer through reflection, and its
        // surface and draw callbacks are then called on the test thread.
        GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(view, "mRenderer");
        renderer.onSurfaceChanged(null, 640, 360);
        renderer.onDrawFrame(null);
    }

    @Test
    public void bobsVideoOwnCameraLayoutAndPoorNetwork() throws Exception {
        // Registers camera 0 as back-facing and camera 1 as front-facing, so the switch check
        // below can expect 1 - camera.
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id == 0 ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
            ShadowCamera.addCameraInfo(id, info);
        }
        // The camera permission is granted before the join, so the camera menu items below find it
        // already allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        conference.start();
        Meeting meeting = conference.createMeeting("880031", "Video");
        int bob = conference.join(meeting, "Bob");
        OnlineActivity online = joinWithMedia(conference, media, meeting);
        // The session's conferenceId identifies this client, and its sequence is passed as the
        // first argument of every media call below.
        int ann = ConferenceSession.SingletonHolder.INSTANCE.conferenceId;
        int event = ConferenceSession.SingletonHolder.INSTANCE.sequence;
        online.findViewById(R.id.video_tab).performClick();
        VideoFragment video = online.videoFragment;
        waitUntil("the video tab", video::isVisible);

        // Bob's camera: the video line starts and his pictures reach the engine of the video view
        conference.video(bob, true);
        waitForServer("the video line", () -> device().isVideoStarted());
        drawFrame(video.videoLayout.getLmiView());
        // The buffer is 64 * 48 * 3 / 2 = 4608 bytes, all 0x55, handed to encodeVideo at 64 by 48.
        byte[] grey = new byte[64 * 48 * 3 / 2];
        Arrays.fill(grey, (byte) 0x55);
        byte[] frame = ShadowAttConnectMediaEngine.encodeVideo(grey, 64, 48);
        // A one-element array lets the lambda raise the serial on each try.
        int[] serial = {0};
        waitUntil("Bob's picture", () -> {
            // Each poll sends another frame with the next serial, until the device shows a last
            // frame for bob.
            media.sendVideoFrame(event, bob, serial[0], serial[0]++, frame);
            return device().getLastVideoFrame(bob) != null;
        });
        // Expects 8 + 32 * 24 = 776 bytes, with the byte at offset 8 still equal to the fill value
        // 0x55.
        assertEquals(8 + 32 * 24, device().getLastVideoFrame(bob).length);
        assertEquals(0x55, device().getLastVideoFrame(bob)[8]);
        waitUntil("Bob as a video source", () -> videoEngine().getSources().contains(bob));

        // own camera on, switched, off (the video menu, its items as the user finds them enabled)
        assertTrue(StartApp.pickMenuItem(online, "menu_video"));
        waitForServer("Ann's camera", () -> conference.user(ann).video && device().isPreviewStreaming());
        int camera = device().getCamera();
        assertTrue(StartApp.pickMenuItem(online, "switch_camera"));
        // With two cameras, 1 - camera is the id that was not in use before the switch.
        waitUntil("the other camera", () -> device().getCamera() == 1 - camera);
        assertTrue(StartApp.pickMenuItem(online, "stop_video"));
        waitForServer("Ann's camera off", () -> !conference.user(ann).video && !device().isPreviewStreaming());

        // layout choice, in the menu a tablet's layout button opens (VideoFragment.showSelectedVideoLayout)
        Intent choice = new Intent(online, VideoSelectLayoutActivityAsMenu.class)
                .putExtra("VIDEO_SELECT_LAYOUT_Y_POSITION", 104).putExtra("VIDEO_SELECT_LAYOUT_X_POSITION", 600);
        // The menu activity is built from an intent that carries an x and y position, and its
        // speaker-only item is then clicked.
        VideoSelectLayoutActivityAsMenu menu = Robolectric.buildActivity(VideoSelectLayoutActivityAsMenu.class, choice).setup().get();
        menu.findViewById(R.id.video_layout_speaker_only_id).performClick();
        // After the speaker-only click, the scene layout must read 3.
        waitUntil("the single speaker layout", () -> device().getSceneLayout() == 3);

        // the server freezes Bob's stream for a poor network: the bar shows until it unfreezes it
        media.freeze(event, ann, bob);
        waitUntil("the poor-network bar", () -> online.getOnlineState().bar != null);
        media.unfreeze(event, ann, bob);
        waitUntil("the bar gone", () -> online.getOnlineState().bar == null);
    }
}
