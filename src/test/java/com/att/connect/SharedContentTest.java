package com.att.connect;

import static com.att.connect.OnlineActivityTest.joinOnline;
import static com.att.connect.dialogs.JoinHelper.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;

import com.att.appsharing.control.SharingController;
import com.att.appsharing.view.AsSimpleView;
import com.att.conference.protocol.types.OpCode;
import com.att.conference.video.protocol.Message2;
import com.att.conference.video.protocol.ModularAsFrameMessage;
import com.att.connect.widgets.SharingInnerWidget;
import com.att.sharedcppcode.ModularCodecLib;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import com.att.connect.dialogs.JoinHelper;
import standin.conference.ConferenceStandIn;
import standin.conference.Meeting;
import standin.media.MediaStandIn;

/** Shared content (the whiteboard tab): another participant's share, snapshots, the user's own share. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SharedContentTest {
    private ConferenceStandIn conference;
    private MediaStandIn media;

    @After
    public void stop() {
        JoinHelper.stop(conference);
        if (media != null) media.close();
    }

    private Meeting meetingWithMedia(String eventId) throws Exception {
        media = new MediaStandIn();
        conference = new ConferenceStandIn(0);
        conference.start();
        Meeting meeting = conference.createMeeting(eventId, "Design review");
        meeting.mediaHost = media.getHost();
        meeting.mediaPort = media.getPort();
        return meeting;
    }

    /** Left half red, right half blue. */
    private static Bitmap picture(int width, int height) {
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = i % width < width / 2 ? 0xFFFF0000 : 0xFF0000FF;
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    private static int[] pixels(Bitmap b) {
        int[] p = new int[b.getWidth() * b.getHeight()];
        b.getPixels(p, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return p;
    }

    /** Whether the view draws a cursor (the frame stays locked for the caller when it does not). */
    private static boolean cursorShown(AsSimpleView view) {
        AsSimpleView.CursorBitmap shown = view.getBitmapWithCursor();
        if (!shown.cursorVisible && shown.bitmap != null) {
            view.painter.unlockFrame();
        }
        return shown.cursorVisible;
    }

    /** JPEG keeps colours near. */
    private static void assertColor(int expected, int actual) {
        for (int shift = 0; shift < 24; shift += 8) {
            assertTrue(Integer.toHexString(actual), Math.abs((expected >> shift & 0xFF) - (actual >> shift & 0xFF)) < 24);
        }
    }

    /** The device's gallery: one folder with one picture. */
    public static final class Gallery extends ContentProvider {
        static String picture;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            Object[] row = new Object[projection.length];
            for (int i = 0; i < row.length; i++) {
                row[i] = MediaStore.Images.Media.DATA.equals(projection[i]) ? picture
                        : MediaStore.Images.Media.BUCKET_ID.equals(projection[i]) ? "1" : "Camera";
            }
            cursor.addRow(row);
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** The frames a participant sent: each whole frame, joined from its chunks. */
    private static List<byte[]> frames(MediaStandIn.Participant from) {
        List<byte[]> frames = new ArrayList<>();
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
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
        ModularCodecLib.initEncoder(64, 48, 24);
        byte[] frame = ModularCodecLib.encode(sent);
        ModularCodecLib.releaseEncoder();
        media.startSharing(event, bob);
        media.sendSharingFrame(event, frame);
        WhiteboardFragment2 content = online.whiteboardFragment.menuHelper;
        waitUntil("Bob's share in the content tab", () -> content.isVisible() && SharingController.getInstance().mode == SharingController.SessionMode.DOWN);
        AsSimpleView view = content.whiteboardLayout.getAsView();
        waitUntil("the picture", () -> view.painter.frame != null);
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
        waitUntil("the cursor", () -> cursorShown(view));

        // a snapshot: the picture with the cursor where it was last, as a JPEG in the gallery folder
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(online).clickMenuItem(R.id.snapshot);
        List<ShadowContentResolver.InsertStatement> gallery = shadowOf(online.getContentResolver()).getInsertStatements();
        waitUntil("the snapshot in the gallery", () -> !gallery.isEmpty());
        File file = new File(gallery.get(0).getContentValues().getAsString(MediaStore.MediaColumns.DATA));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Att Connect"), file.getParentFile());
        byte[] jpeg = Files.readAllBytes(file.toPath());
        Bitmap snapshot = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(64, snapshot.getWidth());
        assertColor(0xFFFF0000, snapshot.getPixel(10, 10));
        assertColor(0xFF0000FF, snapshot.getPixel(50, 10));
        assertColor(0xFF000000, snapshot.getPixel(38, 30));

        // the share ends: the tab goes back to its empty state
        media.endSharing(event, bob);
        waitUntil("the share over", () -> SharingController.getInstance().mode == SharingController.SessionMode.IDLE && !content.isAdded());
        assertTrue(online.whiteboardFragment.noItemsView.isShown());
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land")
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void theUserSharesAPictureFromTheGalleryPausesAndStops() throws Exception {
        Meeting meeting = meetingWithMedia("880032");
        conference.join(meeting, "Bob");
        File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "photo.png");
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            picture(640, 480).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Gallery.picture = photo.getPath();
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ActivityController<OnlineActivity> screen = joinOnline(conference, meeting);
        OnlineActivity online = screen.get();
        int event = meeting.internalId;
        waitUntil("the app-sharing login", 45000, () -> !media.getParticipants(event, MediaStandIn.AS).isEmpty());
        MediaStandIn.Participant ann = media.getParticipants(event, MediaStandIn.AS).get(0);

        // Share, the Images tab, the folder, the picture, Share
        shadowOf(online).clickMenuItem(R.id.share_item_id);
        waitUntil("the share preview", () -> online.shareDialog != null && online.shareDialog.isResumed());
        AppSharingPreviewDialogFragment preview = online.shareDialog;
        preview.tabsGroup.check(R.id.share_image_tab);
        GridView grid = preview.innerWidget.findViewById(R.id.gridview);
        waitUntil("the folder", () -> grid.getChildCount() == 1);
        android.widget.Adapter folders = grid.getAdapter();
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        waitUntil("the pictures", () -> grid.getAdapter() != folders && grid.getChildCount() == 1);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        waitUntil("the share button", () -> preview.shareButton.isEnabled());
        preview.shareButton.performClick();

        // Bob gets the start and the picture
        waitUntil("the share at the server", () -> !frames(ann).isEmpty());
        assertEquals(1, ann.getReceived(OpCode.OP_AS_START).size());
        SharingInnerWidget widget = online.whiteboardFragment.sharingHelper.innerWidget;
        View shared = widget.getSharingView();
        byte[] first = frames(ann).get(0);
        assertEquals('S', first[4]);
        Bitmap atBob = ModularCodecLib.createDecodedBitmap(first, first.length);
        assertEquals(shared.getWidth(), atBob.getWidth());
        assertEquals(shared.getHeight(), atBob.getHeight());

        // away from the screen the share pauses; back, it goes on with a new picture
        screen.pause().stop();
        assertTrue(SharingController.getInstance().isPaused());
        int before = frames(ann).size();
        screen.start().resume();
        waitUntil("sharing again", () -> !SharingController.getInstance().isPaused() && frames(ann).size() > before);

        // Stop: Bob gets the end, the tab goes back
        widget.findViewById(R.id.stop_sharing_button).performClick();
        assertTrue(ann.awaitReceived(OpCode.OP_AS_END, 1, 10000));
        waitUntil("the share over", () -> SharingController.getInstance().mode == SharingController.SessionMode.IDLE
                && !online.whiteboardFragment.sharingHelper.isAdded());
        assertTrue(online.whiteboardFragment.noItemsView.isShown());
    }
}
