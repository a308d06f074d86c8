/*
 * Tests another participant's share in the whiteboard tab, and holds the static servers and
 * helpers that ShareOwnContentTest and SharedContentUptimeTest import. meetingWithMedia creates a
 * media server and a conference server and points a new meeting at the media one. frames and atBob
 * turn the chunks a participant sent the media server back into whole frames and a decoded
 * picture. picture, pixels, showsPicture and assertColor build the red/blue test image and compare
 * against it. The test sends Bob's encoded frame, a cursor and mouse moves, saves a snapshot and
 * ends the share.
 */
package com.att.connect;

import static com.att.connect.OnlineActivityTest.joinOnline;
import static com.att.connect.dialogs.JoinHelper.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.provider.MediaStore;

import com.att.appsharing.control.SharingController;
import com.att.appsharing.view.AsSimpleView;
import com.att.conference.protocol.types.OpCode;
import com.att.conference.video.protocol.Message2;
import com.att.conference.video.protocol.ModularAsFrameMessage;
import com.att.sharedcppcode.ModularCodecLib;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import com.att.connect.dialogs.JoinHelper;
import standin.conference.ConferenceStandIn;
import standin.conference.Meeting;
import standin.device.Gallery;
import standin.media.MediaStandIn;

/** Shared content (the whiteboard tab): another participant's share, snapshots, the user's own share. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SharedContentTest {
    static ConferenceStandIn conference;
    static MediaStandIn media;

    @After
    public void stop() {
        JoinHelper.stop(conference);
        if (media != null) media.close();
    }

    static Meeting meetingWithMedia(String eventId) throws Exception {
        media = new MediaStandIn();
        conference = new ConferenceStandIn(0);
        conference.start();
        Meeting meeting = conference.createMeeting(eventId, "Design review");
        // The meeting carries the media server's host and port, so joining it connects the app's
        // sharing to that server.
        meeting.mediaHost = media.getHost();
        meeting.mediaPort = media.getPort();
        return meeting;
    }

    /** Left half red, right half blue. */
    static Bitmap picture(int width, int height) {
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            // i % width is the column: for width 64, columns 0–31 are red and 32–63 are blue in
            // every row.
            pixels[i] = i % width < width / 2 ? 0xFFFF0000 : 0xFF0000FF;
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    static int[] pixels(Bitmap b) {
        // The row stride is the bitmap width, so p[y * width + x] is the pixel at (x, y).
        int[] p = new int[b.getWidth() * b.getHeight()];
        b.getPixels(p, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return p;
    }

    /** Whether the view draws a cursor (the frame stays locked for the caller when it does not). */
    private static boolean cursorShown(AsSimpleView view) {
        AsSimpleView.CursorBitmap shown = view.getBitmapWithCursor();
        // A frame left locked by getBitmapWithCursor is unlocked here, so a waitUntil can call
        // this again.
        if (!shown.cursorVisible && shown.bitmap != null) {
            view.painter.unlockFrame();
        }
        return shown.cursorVisible;
    }

    /** JPEG keeps colours near. */
    private static void assertColor(int expected, int actual) {
        // Shifts 0, 8 and 16 compare the blue, green and red bytes and leave alpha out; each may
        // differ by at most 23. For example, expected red 0xFF accepts 0xE9 (a difference of 22).
        for (int shift = 0; shift < 24; shift += 8) {
            assertTrue(Integer.toHexString(actual), Math.abs((expected >> shift & 0xFF) - (actual >> shift & 0xFF)) < 24);
        }
    }

    /** The frames a participant sent: each whole frame, joined from its chunks. */
    static List<byte[]> frames(MediaStandIn.Participant from) {
        List<byte[]> frames = new ArrayList<>();
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        // Chunks are joined in the order they were received; a lastPiece chunk closes the frame
        // and resets the buffer, so a trailing unfinished frame is not returned.
        for (Message2 m : from.getReceived(OpCode.OP_MODULAR_AS_FRAME)) {
            ModularAsFrameMessage chunk = (ModularAsFrameMessage) m;
            frame.write(chunk.dataBuffer, 0, chunk.dataBuffer.length);
            if (chunk.lastPiece) {
                frames.add(frame.toByteArray());
                frame.reset();
            }
        }
        return frames;
    }

    /** What Bob sees of the participant's share: the frames, decoded in order (a key frame, then changes). */
    static Bitmap atBob(MediaStandIn.Participant from) {
        Bitmap shown = null;
        for (byte[] frame : frames(from)) {
            // A frame with 'S' at byte 4 becomes the new shown bitmap, and other frames only go
            // through decode in order. The result is the bitmap from the last 'S' frame, or null
            // if there was none.
            if (frame[4] == 'S') {
                shown = ModularCodecLib.createDecodedBitmap(frame, frame.length);
            } else {
                ModularCodecLib.decode(frame, frame.length);
            }
        }
        return shown;
    }

    /** Whether the frame shows picture() fitted in its middle (the frame is wider than 4:3), the background beside it. */
    static boolean showsPicture(Bitmap frame) {
        // The picture is fitted to the frame's height at 4:3 and centred: a 1280×800 frame gives
        // width 800 × 4 / 3 = 1066 and left (1280 − 1066) / 2 = 107.
        int height = frame.getHeight(), width = height * 4 / 3, left = (frame.getWidth() - width) / 2;
        int[] p = pixels(frame);
        for (int y = 0; y < height; y++) {
            // The two columns at each edge and the columns within 2 of the red/blue seam are not
            // compared; every other pixel must match exactly.
            for (int x = 2; x < width - 2; x++) {
                int expected = x < width / 2 ? 0xFFFF0000 : 0xFF0000FF;
                if (Math.abs(x - width / 2) > 2 && p[y * frame.getWidth() + left + x] != expected) {
                    return false;
                }
            }
        }
        // The pixel 4 columns left of the picture, in the middle row, must not be red, which shows
        // the background beside the picture rather than the picture filling the frame.
        return p[height / 2 * frame.getWidth() + left - 4] != 0xFFFF0000;
    }

    /** The user allows the one permission the activity asked for; the system tells the activity. */
    static void allow(Activity activity, String permission) {
        // Fails unless the last request asked for exactly this one permission; the request's own
        // code and names are passed back with a granted result.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[] {permission}, asked.requestedPermissions);
        shadowOf(activity.getApplication()).grantPermissions(permission);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
    }

    @Test
    public void bobsShareShowsInTheContentTabWithHisCursorAndASnapshotIsSaved() throws Exception {
        Meeting meeting = meetingWithMedia("880031");
        int bob = conference.join(meeting, "Bob");
        OnlineActivity online = joinOnline(conference, meeting).get();
        int event = meeting.internalId;
        waitUntil("the app-sharing login", 45000, () -> !media.getParticipants(event, MediaStandIn.AS).isEmpty());
        online.findViewById(R.id.whiteboard_tab).performClick();

        // Bob's client encodes his screen and the server sends it on
        Bitmap sent = picture(64, 48);
        // The encoder is set up for the 64×48 picture, used for a single frame and released; its
        // output is what the media server sends on as Bob's screen.
        ModularCodecLib.initEncoder(64, 48, 24);
        byte[] frame = ModularCodecLib.encode(sent);
        ModularCodecLib.releaseEncoder();
        media.startSharing(event, bob);
        media.sendSharingFrame(event, frame);
        WhiteboardFragment2 content = online.whiteboardFragment.downFragment;
        waitUntil("Bob's share in the content tab", () -> content.isVisible() && SharingController.getInstance().mode == SharingController.SessionMode.DOWN);
        AsSimpleView view = content.whiteboardLayout.getAsView();
        waitUntil("the picture", () -> view.painter.frame != null);
        // The frame is locked while its pixels are compared exactly with the sent picture; finally
        // unlocks it even when the assertion fails.
        Bitmap shown = view.painter.lockFrame();
        try {
            assertArrayEquals(pixels(sent), pixels(shown));
        } finally {
            view.painter.unlockFrame();
        }

        // his cursor comes and moves
        media.sendCursor(event);
        media.sendMouse(event, 10, 10);
        media.sendMouse(event, 40, 30);
        // The last mouse move, to (40, 30), is where the snapshot must draw the cursor.
        waitUntil("the cursor", () -> cursorShown(view));

        // a snapshot, once the user allows the storage: the picture with the cursor where it was last, as a JPEG in the gallery
        Gallery gallery = Gallery.register();
        shadowOf(online).clickMenuItem(R.id.snapshot);
        // The snapshot menu asks for write permission first; nothing is saved until allow() grants
        // it and answers the request.
        allow(online, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        waitUntil("the snapshot in the gallery", () -> !gallery.pictures().isEmpty());
        File file = new File(gallery.pictures().get(0).getAsString(MediaStore.MediaColumns.DATA));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Att Connect"), file.getParentFile());
        byte[] jpeg = Files.readAllBytes(file.toPath());
        Bitmap snapshot = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(64, snapshot.getWidth());
        // Checked points: (10, 10) is in the red left half, (50, 10) in the blue right half, and
        // (38, 30), next to the last cursor point, must be black.
        assertColor(0xFFFF0000, snapshot.getPixel(10, 10));
        assertColor(0xFF0000FF, snapshot.getPixel(50, 10));
        assertColor(0xFF000000, snapshot.getPixel(38, 30));

        // the share ends: the tab goes back to its empty state
        media.endSharing(event, bob);
        waitUntil("the share over", () -> SharingController.getInstance().mode == SharingController.SessionMode.IDLE && !content.isAdded());
        assertTrue(online.whiteboardFragment.noItemsView.isShown());
    }
}
