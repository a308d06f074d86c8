/*
 * Checks problem reports end to end against an AccountsStandIn server. The first test sends a
 * report with logs attached and reads the uploaded zip. It then crashes a background thread,
 * checks that a crash flag is stored in PrefsStore, and expects the next launcher start to clear
 * the flag and offer a crash report dialog. Sending from that dialog yields a second upload whose
 * log holds the exception. The second test puts a JDK HttpServer on the same port that answers 200
 * with no body, and checks that one post is made, the report thread ends and no crash is flagged.
 */
package com.att.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.att.connect.dialogs.DescriptionDialog;
import com.att.log.Logger2;

import engine.com.att.util.PrefsStore;
import standin.accounts.AccountsStandIn;
import standin.accounts.ReportRecord;

@RunWith(RobolectricTestRunner.class)
public class ReportProblemTest {

    /* The report links in strings.xml name 127.0.0.1:8095. */
    private final AccountsStandIn server = new AccountsStandIn(0, 8095);

    /**
     * Runs after both tests, including the one that never starts this server.
     */
    @After
    public void stopServer() {
        server.stop();
    }

    /** The text of the zip's entry whose name starts with the prefix, or null. */
    private static String entry(ReportRecord r, String prefix) throws Exception {
        // The report's zip is read from memory, and its entries are scanned in order so the first
        // name with the prefix wins.
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(r.zip()))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (e.getName().startsWith(prefix)) {
                    // readAllBytes on a ZipInputStream reads only the current entry's data, which
                    // is decoded as UTF-8.
                    return new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
            }
        }
        // Null when no entry matches, which the log assertion guards with String.valueOf.
        return null;
    }

    /**
     * Waits until the server holds count reports and the latest has a zip, since a report can be
     * recorded before its zip is set. For example, count 2 waits for the second report's zip and
     * returns index 1.
     */
    private ReportRecord awaitReport(int count) {
        AccountsScreensTest.await("report " + count, () -> server.reports().size() == count
                && server.reports().get(count - 1).zip() != null);
        return server.reports().get(count - 1);
    }

    @Test
    public void aReportReachesTheServerWithTheLogAndACrashOffersOneAtTheNextStart() throws Exception {
        server.start();
        // Logged before sending so the attached log entry can be searched for this line.
        Logger2.warn("line before the report");

        // Report a problem: description, my logs attached, Send.
        ReportProblemActivity screen = Robolectric.buildActivity(ReportProblemActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ReportProblemActivity.class)).setup().get();
        ((EditText) screen.findViewById(R.id.report_problem_description)).setText("The video froze");
        ((CheckBox) screen.findViewById(R.id.attach_my_logs_button)).setChecked(true);
        // Send finishes the screen at once and the upload runs afterwards, hence the wait.
        shadowOf(screen).clickMenuItem(R.id.report_a_problem_send);
        assertTrue(screen.isFinishing());
        ReportRecord report = awaitReport(1);
        assertTrue(report.fields.get("Description"), report.fields.get("Description").contains("The video froze"));
        assertTrue(entry(report, "Info").contains("The video froze"));
        // The entry whose name starts with att0 holds the log text.
        String log = entry(report, "att0");
        assertTrue(String.valueOf(log), log != null && log.contains("line before the report"));

        // A crash on any thread marks the next start, which offers to send a report (once).
        Thread crashing = new Thread(() -> { throw new IllegalStateException("boom in test"); }, "crashing");
        // The exception is thrown on its own thread, and join waits for that thread to die, so the
        // uncaught-exception handling has run before the flag is read.
        crashing.start();
        crashing.join();
        assertTrue(PrefsStore.getInstance().getBoolean("CrashLastRun", false));
        // Started as the system would, with MAIN and LAUNCHER, so the launcher runs its crash
        // check.
        AttConnectLauncherActivity launcher = Robolectric.buildActivity(AttConnectLauncherActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // Idling the main looper lets the crash report dialog fragment be added before the lookup
        // by tag.
        shadowOf(Looper.getMainLooper()).idle();
        DescriptionDialog offer = (DescriptionDialog) launcher.getSupportFragmentManager().findFragmentByTag("CrashReportDialog");
        // The flag is already cleared once the offer is shown, so a later start offers nothing.
        assertFalse(PrefsStore.getInstance().getBoolean("CrashLastRun", true));
        ((EditText) offer.dialog.findViewById(R.id.description_edittext)).setText("It closed by itself");
        offer.dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        report = awaitReport(2);
        assertTrue(report.fields.get("Description").contains("It closed by itself"));
        // The second report's log holds the crashed thread's message.
        assertTrue(entry(report, "att0").contains("boom in test"));
    }

    @Test
    public void anEmptyAnswerFromTheReportServerEndsTheSendQuietly() throws Exception {
        // The report server answers 200 with an empty body.
        AtomicInteger posts = new AtomicInteger();
        // Binds loopback port 8095 itself, the port the report links name, which is why the
        // AccountsStandIn is not started in this test.
        HttpServer empty = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 8095), 0);
        empty.createContext("/", ex -> {
            ex.getRequestBody().readAllBytes();
            posts.incrementAndGet();
            // A length of -1 sends the headers with no body, giving a 200 with an empty answer.
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        empty.start();
        try {
            ReportProblemActivity screen = Robolectric.buildActivity(ReportProblemActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), ReportProblemActivity.class)).setup().get();
            ((EditText) screen.findViewById(R.id.report_problem_description)).setText("No answer");
            shadowOf(screen).clickMenuItem(R.id.report_a_problem_send);
            assertTrue(screen.isFinishing());
            // Waits for both the single post and the end of every thread whose class is named
            // ProblemReportThread, so the checks below run after the send is over.
            AccountsScreensTest.await("the report sent and its thread over", () -> posts.get() == 1
                    && Thread.getAllStackTraces().keySet().stream()
                            .noneMatch(t -> t.getClass().getSimpleName().equals("ProblemReportThread")));
        } finally {
            // Stopped in finally so that the port is released even when the wait fails.
            empty.stop(0);
        }
        // No report id: nothing is uploaded, and no crash is marked for the next start.
        assertEquals(1, posts.get());
        // The crash flag is read after the report thread has ended, so a crash in that thread
        // would already be recorded.
        assertFalse("the report thread crashed the app", PrefsStore.getInstance().getBoolean("CrashLastRun", false));
    }
}
