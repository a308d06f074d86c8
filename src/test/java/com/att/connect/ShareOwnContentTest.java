/*
 * On a 1280×800 landscape tablet, the user shares a gallery picture, then a web page, then a cloud
 * page through the share preview dialog. The test checks what the media server receives from the
 * app's sharing connection. It reuses SharedContentTest's static conference and media servers
 * through meetingWithMedia, so @After closes those same fields. The picture share also covers the
 * storage permission gate and pausing while the screen is stopped. The web and cloud shares go
 * through sharePreview, which opens a fresh dialog on a tab, and sharePage, which loads, shares
 * and stops. OP_AS_START and OP_AS_END counts grow across the three shares, so the order of the
 * shares matters.
 */
package com.att.connect;

import static com.att.connect.OnlineActivityTest.joinOnline;
import static com.att.connect.SharedContentTest.allow;
import static com.att.connect.SharedContentTest.atBob;
import static com.att.connect.SharedContentTest.frames;
import static com.att.connect.SharedContentTest.meetingWithMedia;
import static com.att.connect.SharedContentTest.picture;
import static com.att.connect.SharedContentTest.showsPicture;
import static com.att.connect.dialogs.JoinHelper.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;

import com.att.appsharing.control.SharingController;
import com.att.conference.protocol.types.OpCode;
import com.att.connect.widgets.SharingInnerWidget;
import com.att.connect.widgets.WebBrowserWidget;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import com.att.connect.dialogs.JoinHelper;
import standin.StartApp;
import standin.conference.Meeting;
import standin.device.Gallery;
import standin.media.MediaStandIn;

/** The user's own share (the whiteboard tab, tablet screen): a gallery picture, a web page, a cloud file. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareOwnContentTest {

    @After
    public void stop() {
        // Both fields are static and are set by meetingWithMedia; media is still null if the test
        // failed before that call, hence the check.
        JoinHelper.stop(SharedContentTest.conference);
        if (SharedContentTest.media != null) SharedContentTest.media.close();
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land")
    public void theUserSharesAPictureAWebPageAndACloudFile() throws Exception {
        Meeting meeting = meetingWithMedia("880032");
        SharedContentTest.conference.join(meeting, "Bob");
        // A 640×480 PNG is written to the public pictures directory and registered with Gallery,
        // so the image tab finds one folder holding one picture.
        File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "photo.png");
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            picture(640, 480).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Gallery.register(photo);
        // Reading is denied up front, so opening the Images tab has to ask for the permission
        // first.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ActivityController<OnlineActivity> screen = joinOnline(SharedContentTest.conference, meeting);
        OnlineActivity online = screen.get();
        int event = meeting.internalId;
        // The first AS participant on the media server is the app's own sharing connection, called
        // ann here. The login may take up to 45000 ms.
        waitUntil("the app-sharing login", 45000, () -> !SharedContentTest.media.getParticipants(event, MediaStandIn.AS).isEmpty());
        MediaStandIn.Participant ann = SharedContentTest.media.getParticipants(event, MediaStandIn.AS).get(0);

        // Share, the Images tab (it opens once the user allows reading the pictures), the folder, the picture, Share
        shadowOf(online).clickMenuItem(R.id.share_item_id);
        waitUntil("the share preview", () -> online.shareDialog != null && online.shareDialog.isResumed());
        AppSharingPreviewDialogFragment preview = online.shareDialog;
        preview.tabsGroup.check(R.id.share_image_tab);
        // Checking the tab does not select it while reading is denied; allow() then grants the
        // permission and answers the activity's pending request.
        assertNotEquals(R.id.share_image_tab, preview.tabsGroup.getCheckedRadioButtonId());
        allow(online, Manifest.permission.READ_EXTERNAL_STORAGE);
        GridView grid = preview.innerWidget.findViewById(R.id.gridview);
        waitUntil("the folder", () -> grid.getChildCount() == 1);
        // The folder adapter is kept so the next wait can tell when the grid has switched to the
        // picture list, which also has exactly one child.
        android.widget.Adapter folders = grid.getAdapter();
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        waitUntil("the pictures", () -> grid.getAdapter() != folders && grid.getChildCount() == 1);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        waitUntil("the share button", () -> preview.shareButton.isEnabled());
        preview.shareButton.performClick();

        // Bob gets the start and the picture
        waitUntil("the share at the server", () -> !frames(ann).isEmpty());
        assertEquals(1, ann.getReceived(OpCode.OP_AS_START).size());
        SharingInnerWidget widget = online.whiteboardFragment.upFragment.innerWidget;
        View shared = widget.getSharingView();
        waitUntil("the picture at Bob", () -> showsPicture(atBob(ann)));
        // The frame decoded at Bob must have the same width and height as the app's sharing view.
        assertEquals(shared.getWidth(), atBob(ann).getWidth());
        assertEquals(shared.getHeight(), atBob(ann).getHeight());

        // away from the screen the share pauses; back, it goes on with a new picture
        screen.pause().stop();
        assertTrue(SharingController.getInstance().isPaused());
        int before = frames(ann).size();
        screen.start().resume();
        waitUntil("sharing again", () -> !SharingController.getInstance().isPaused() && frames(ann).size() > before);

        // Stop: Bob gets the end, the tab goes back
        widget.findViewById(R.id.stop_sharing_button).performClick();
        // Waits up to 10000 ms for the first OP_AS_END; the later shares wait for the second and
        // the third.
        assertTrue(ann.awaitReceived(OpCode.OP_AS_END, 1, 10000));
        waitUntil("the share over", () -> SharingController.getInstance().mode == SharingController.SessionMode.IDLE
                && !online.whiteboardFragment.upFragment.isAdded());
        assertTrue(online.whiteboardFragment.noItemsView.isShown());

        // the Web tab: an address, Go; shareable once the page has loaded
        WebBrowserWidget browser = (WebBrowserWidget) sharePreview(online, R.id.share_web_tab).innerWidget;
        browser.addressEditText.setText("example.com/page?q=1");
        browser.findViewById(R.id.go_button).performClick();
        assertEquals("http://example.com/page?q=1", shadowOf(browser.getWebView()).getLastLoadedUrl());
        browser.addressEditText.setText("example.com");
        browser.findViewById(R.id.go_button).performClick();
        assertEquals("http://example.com", shadowOf(browser.getWebView()).getLastLoadedUrl());
        // The share button stays disabled until a page has finished loading; sharePage plays that
        // load-finished event.
        assertFalse(online.shareDialog.shareButton.isEnabled());
        // The shares argument is a running total: the picture share was 1, so this page share is
        // 2.
        sharePage(online, browser, ann, 2);

        // the Cloud tab: OneDrive opens in the tab's browser
        SharingInnerWidget cloud = sharePreview(online, R.id.share_cloud_tab).innerWidget;
        cloud.findViewById(R.id.one_drive_img).performClick();
        WebBrowserWidget drive = cloud.findViewById(R.id.browser_view);
        // The cloud button loads the provider's start page in the tab's own browser widget, which
        // sharePage then shares as share 3.
        assertEquals("https://onedrive.live.com/", shadowOf(drive.getWebView()).getLastLoadedUrl());
        sharePage(online, drive, ann, 3);
    }

    /** Share in the menu, then a tab of the new preview. */
    private static AppSharingPreviewDialogFragment sharePreview(OnlineActivity online, int tab) {
        // The old dialog is kept so the wait can tell the new one apart. The new dialog must also
        // be resumed and attached to a window before a tab is checked.
        AppSharingPreviewDialogFragment before = online.shareDialog;
        shadowOf(online).clickMenuItem(R.id.share_item_id);
        waitUntil("the share preview", () -> online.shareDialog != before && online.shareDialog.isResumed()
                && online.shareDialog.getView().isAttachedToWindow());
        online.shareDialog.tabsGroup.check(tab);
        return online.shareDialog;
    }

    /** The page loads (the WebView reports it, as on a device); Share: Bob gets the page's frames; Stop. */
    private static void sharePage(OnlineActivity online, WebBrowserWidget browser, MediaStandIn.Participant ann, int shares) throws Exception {
        WebView page = browser.getWebView();
        StartApp.followFrame(page);
        // Calls the page client's onPageFinished with the last loaded URL, as the WebView's own
        // callback would; this is what enables the share button.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        assertTrue(online.shareDialog.shareButton.isEnabled());
        int before = frames(ann).size();
        online.shareDialog.shareButton.performClick();
        // The page counts as arrived once new frames have come after the click and the frame
        // decoded at Bob matches the WebView's width and height.
        waitUntil("the page at Bob", () -> frames(ann).size() > before && atBob(ann).getWidth() == page.getWidth()
                && atBob(ann).getHeight() == page.getHeight());
        // The shares total is cumulative, so the call checks the total number of starts and then
        // waits for the same total of ends.
        assertEquals(shares, ann.getReceived(OpCode.OP_AS_START).size());
        browser.findViewById(R.id.stop_sharing_button).performClick();
        assertTrue(ann.awaitReceived(OpCode.OP_AS_END, shares, 10000));
        waitUntil("the share over", () -> SharingController.getInstance().mode == SharingController.SessionMode.IDLE
                && !online.whiteboardFragment.upFragment.isAdded());
    }
}
