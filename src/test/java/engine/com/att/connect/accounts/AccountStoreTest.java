/*
 * Activates two accounts through the AccountsStandIn server, then checks how AccountStore and
 * ConnectController keep, find, mark as default and delete them. activate builds an activation
 * link, parses it with ActivationUriParser and posts an AccountsTask on the controller. It then
 * waits for the single callback, which must deliver the stored Account. The later steps all work
 * on the one store. The first activated account becomes the default, and setAsDefaultAccount moves
 * it. The default is also read back through the content provider's default_account URI, and the
 * deletions shrink the store until it is empty.
 */
package engine.com.att.connect.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.net.Uri;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import engine.com.att.connect.AccountsTask;
import engine.com.att.connect.ActivationUriParser;
import engine.com.att.connect.ConnectController;
import engine.com.att.util.PrefsStore;
import engine.com.att.util.Scrambler;
import standin.accounts.AccountRecord;
import standin.accounts.AccountsStandIn;

@RunWith(RobolectricTestRunner.class)
public class AccountStoreTest {

    /* Port 80: the client keeps only scheme://host of an activation link (see AccountsStandIn). */
    private final AccountsStandIn standIn = new AccountsStandIn("127.0.0.2", 80);

    @After
    public void stopStandIn() {
        standIn.stop();
    }

    /** Follows an activation link the way UIController does and returns the account it kept. */
    private Account activate(AccountRecord r) throws Exception {
        String link = "attconnects://http//127.0.0.2/" + r.vaccId + "/activation?username="
                + Scrambler.encodeHex(r.userName) + "&password=" + Scrambler.encodeHex(r.password) + "&token=t";
        ActivationUriParser parser = new ActivationUriParser();
        parser.parseInitiatorUrl(link, "attconnects");
        BlockingQueue<Object> kept = new LinkedBlockingQueue<>();
        ConnectController controller = ConnectController.InstanceHolder.instance;
        // The callback queues the data, or the type when the data is null. A failed activation
        // therefore shows up in the assertion message instead of as a bare timeout.
        controller.postTask(new AccountsTask(controller, parser, (type, ok, data) -> kept.add(data == null ? type : data)));
        Object result = kept.poll(30, TimeUnit.SECONDS);
        assertTrue("activation result: " + result, result instanceof Account);
        // Waits two more seconds to make sure the task does not report a second result.
        assertNull("activation result reported twice", kept.poll(2, TimeUnit.SECONDS));
        return (Account) result;
    }

    @Test
    public void keepsFindsSetsDefaultAndDeletesAccountsThroughTheProvider() throws Exception {
        standIn.start();
        // CCS_PATH in the preferences points the client's account calls at the local server, so it
        // is set before the first activation.
        PrefsStore.getInstance().setString("CCS_PATH", standIn.ccsPath());
        AccountRecord ann = standIn.addAccount("ann@example.com", "Ann", "Lee", "ann", "pw-ann");
        AccountRecord bob = standIn.addAccount("bob@example.com", "Bob", "Kay", "bob", "pw-bob");
        ConnectController controller = ConnectController.InstanceHolder.instance;
        AccountStore store = AccountStore.getInstance();

        activate(ann);
        activate(bob);
        // The second activation must not take over the default that the first one set.
        assertEquals("Bob's activation keeps Ann's default", standIn.vaccUrl(ann), store.getDefaultAccount().externalUrl);

        // kept: both rows, with the invite fetched while storing
        assertEquals(2, store.getAllAccounts().size());
        Account a = controller.findAccount(standIn.vaccUrl(ann));
        assertEquals("ann", a.userName);
        assertEquals("ann@example.com", a.email);
        assertEquals(ann.meetingId, a.meetingId);
        // reserved1 is the meeting link built from the account's VACC URL and meeting id.
        // reserved2 is that link with "&CT=V" appended, and reserved3 holds the invitation text
        // fetched while the account was stored.
        assertEquals(standIn.vaccUrl(ann) + "/meet/?ExEventID=" + ann.meetingId, a.reserved1);
        assertEquals(a.reserved1 + "&CT=V", a.reserved2);
        assertTrue(a.reserved3, a.reserved3.contains("Join by phone"));
        // A URL that is unknown but has the same base finds nothing: the lookup gives null rather
        // than a near match.
        assertNull(controller.findAccount(standIn.baseUrl() + "/NOPE"));

        // one default at a time, also as the provider's default_account link
        controller.setAsDefaultAccount(a);
        Account b = controller.findAccount(standIn.vaccUrl(bob));
        assertTrue(controller.isDefaultAccount(a));
        assertFalse(controller.isDefaultAccount(b));
        assertEquals(standIn.vaccUrl(ann), store.getDefaultAccount().externalUrl);
        // The provider's default_account URI returns the default account's meeting link,
        // reserved1, in its first column.
        Cursor link = RuntimeEnvironment.getApplication().getContentResolver()
                .query(Uri.parse("content://com.att.connect.provider/default_account"), null, null, null, null);
        assertTrue(link.moveToFirst());
        assertEquals(a.reserved1, link.getString(0));
        link.close();
        controller.setAsDefaultAccount(b);
        assertTrue(controller.isDefaultAccount(b));
        assertFalse(controller.isDefaultAccount(a));

        // deleting the default makes the remaining account the default; deleting it empties the store
        store.deleteAccount(b);
        assertNull(controller.findAccount(standIn.vaccUrl(bob)));
        assertEquals(standIn.vaccUrl(ann), store.getDefaultAccount().externalUrl);
        // The default is looked up again, because after the first deletion it is the only row
        // left.
        store.deleteAccount(store.getDefaultAccount());
        assertTrue(store.getAllAccounts().isEmpty());
        assertNull(store.getDefaultAccount());
    }
}
