/*
 * Checks that on a device whose clock has moved 25 days, a share started by another participant
 * puts SharingController into DOWN mode and leaves its sharing service running. It uses
 * SharedContentTest's servers and closes them afterwards. 25 days is 25 × 86,400,000 =
 * 2,160,000,000 ms, which is past 2^31 = 2,147,483,648.
 */
package com.att.connect;

import static com.att.connect.OnlineActivityTest.joinOnline;
import static com.att.connect.SharedContentTest.meetingWithMedia;
import static com.att.connect.dialogs.JoinHelper.waitUntil;
import static org.junit.Assert.assertTrue;

import com.att.appsharing.control.SharingController;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import com.att.connect.dialogs.JoinHelper;
import standin.conference.Meeting;

/** Another participant's share on a device up for 25 days (elapsedRealtime past 2^31 ms); a class of its own, as a join needs a fresh app. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SharedContentUptimeTest {

    @After
    public void stop() {
        JoinHelper.stop(SharedContentTest.conference);
        if (SharedContentTest.media != null) SharedContentTest.media.close();
    }

    @Test
    public void bobsShareRunsOnceStartedOnADeviceUpFor25Days() throws Exception {
        // The clock moves before the servers start and anyone joins, so every time the app reads
        // during the join is already past 2^31 ms.
        ShadowSystemClock.advanceBy(Duration.ofDays(25));
        Meeting meeting = meetingWithMedia("880033");
        int bob = SharedContentTest.conference.join(meeting, "Bob");
        OnlineActivity online = joinOnline(SharedContentTest.conference, meeting).get();
        // Waits up to 45000 ms for the app's sharing connection before Bob's share starts, so the
        // start message has somewhere to arrive.
        waitUntil("the app-sharing connection", 45000, () -> online.appSharingConnected);

        SharedContentTest.media.startSharing(meeting.internalId, bob);
        waitUntil("Bob's share", () -> SharingController.getInstance().mode == SharingController.SessionMode.DOWN);
        assertTrue("the sharing service runs once the start came", SharingController.getInstance().binder.isRunning());
    }
}
