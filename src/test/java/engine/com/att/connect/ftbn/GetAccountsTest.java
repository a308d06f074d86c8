/*
 * Runs the getaccounts call against an in-process HttpServer and checks that the reply updates
 * both FtbnManager and the account already kept on the device. The server records each request's
 * path and body. It answers every request under /ccs/ with the same {"d": ...} body, which holds
 * an error code of 0, the FTBN settings and one reservationless account. A row for that account is
 * first inserted through the content provider. AccountsHandler.fetchAccounts then reports the
 * finished HttpRequest through a callback. After that the test checks the body that was sent, the
 * parsed list and settings, and the status and day counts copied onto the stored row.
 */
package engine.com.att.connect.ftbn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import engine.com.att.connect.accounts.Account;
import engine.com.att.connect.accounts.AccountStore;
import engine.com.att.connect.accounts.AccountsContract;
import engine.com.att.connect.http.HttpRequest;
import engine.com.att.util.PrefsStore;

@RunWith(RobolectricTestRunner.class)
public class GetAccountsTest {

    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void getAccountsReplyIsStored() throws Exception {
        BlockingQueue<String> requests = new LinkedBlockingQueue<>();
        // Port 0 lets the system pick a free port on the loopback address, and base is built from
        // the port actually bound.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        // The trial account's VACC URL is what ties the reply's account to the row inserted below.
        String trialUrl = base + "/FT1";
        JSONObject d = new JSONObject()
                .put("ResponseCause", new JSONObject().put("ErrorCode", 0))
                .put("FtbnSettings", new JSONObject().put("FtState", 2).put("FtbnUrlService", base + "/ftbn/Service.svc")
                        .put("FtbnUrlLicenseAgreement", base + "/legal/license.html").put("DefaultActiveDaysLeft", 30))
                .put("ReservationlessAccounts", new JSONArray().put(new JSONObject().put("VaccUrl", trialUrl)
                        .put("Username", "ann").put("HostOrigin", 4).put("Status", 1)
                        .put("ActiveDaysLeft", 12).put("TotalRegDaysLeft", 40)));
        byte[] reply = new JSONObject().put("d", d).toString().getBytes(StandardCharsets.UTF_8);
        // One handler serves every path under /ccs/, so the method path is checked later from the
        // recorded string.
        server.createContext("/ccs/", ex -> {
            requests.add(ex.getRequestURI().getPath() + " " + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // The length given to sendResponseHeaders matches the bytes written just after it.
            ex.sendResponseHeaders(200, reply.length);
            ex.getResponseBody().write(reply);
            ex.close();
        });
        server.start();
        // The recorded request path begins with /ccs/getaccounts, so the client appends its method
        // name to this prefix.
        PrefsStore.getInstance().setString("CCS_PATH", base + "/ccs/");

        // the trial account as kept on this device, before the reply
        ContentValues row = new ContentValues();
        row.put("externalUrl", trialUrl);
        row.put("userName", "ann");
        row.put("emailAddress", "ann@example.com");
        row.put("link", trialUrl + "/meet/?ExEventID=1");
        row.put("hostOrigin", 4); // Account.HostOrigin.Ftbn
        // This 20 differs from the reply's ActiveDaysLeft of 12, so an unchanged row could not
        // pass the ftbnDaysLeft check at the end.
        row.put("activeDaysLeft", 20);
        assertNotNull(RuntimeEnvironment.getApplication().getContentResolver().insert(AccountsContract.Accounts.contentUri, row));

        BlockingQueue<HttpRequest> done = new LinkedBlockingQueue<>();
        // The callback is done::add, so the finished request lands in the queue polled next.
        AccountsHandler.INSTANCE.fetchAccounts("ann@example.com", done::add, "test");
        HttpRequest request = done.poll(30, TimeUnit.SECONDS);
        assertNotNull(request);
        assertEquals(2, request.state);
        String sent = requests.poll(1, TimeUnit.SECONDS);
        // The body wraps its fields in a "request" object and carries the email the fetch was
        // started with.
        assertTrue(sent, sent.startsWith("/ccs/getaccounts {\"request\":") && sent.contains("\"Email\":\"ann@example.com\""));

        // the list and the FTBN settings
        assertEquals(1, FtbnManager.INSTANCE.accounts.size());
        Account listed = FtbnManager.INSTANCE.accounts.get(0);
        assertEquals(trialUrl, listed.externalUrl);
        // The reply's account entry carries no email, so this value comes from the client's side:
        // the stored row or the address the fetch was made for.
        assertEquals("ann@example.com", listed.email);
        assertTrue(listed.isFtbn());
        assertEquals(base + "/ftbn/Service.svc", FtbnManager.getServiceUrl());
        assertEquals(base + "/legal/license.html", FtbnManager.getLicenseAgreementUrl());
        assertEquals(30, FtbnManager.getDefaultActiveDaysLeft());

        // the kept trial account takes the reply's status and days
        Account kept = AccountStore.getInstance().findAccount(trialUrl);
        // Status 1 in the reply is read as AccountStatus.Active. ActiveDaysLeft and
        // TotalRegDaysLeft land in ftbnDaysLeft and regDaysLeft.
        assertEquals(Account.AccountStatus.Active, kept.status);
        assertEquals(12, kept.ftbnDaysLeft);
        assertEquals(40, kept.regDaysLeft);
    }
}
