package com.att.connect;

import static com.att.connect.OnlineActivityTest.joinOnline;
import static com.att.connect.HostControlsTest.shown;
import static com.att.connect.ParticipantListFragmentTest.names;
import static com.att.connect.dialogs.JoinHelper.nextActivity;
import static com.att.connect.dialogs.JoinHelper.shownDialog;
import static com.att.connect.dialogs.JoinHelper.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import com.att.connect.dialogs.JoinHelper;

import standin.conference.ConferenceStandIn;
import standin.conference.Meeting;

/** The host invites from the participants tab: by phone (InviteByPhoneActivity, country picker, contacts) and by e-mail. */
@RunWith(RobolectricTestRunner.class)
public class HostInvitesTest {

    private ConferenceStandIn conference;

    @After
    public void stopStandIn() {
        JoinHelper.stop(conference);
    }

    /** The device's contacts: Dana Fox with a New York number. */
    public static final class ContactsProvider extends ContentProvider {
        /**
         * Only query is used by the flow; the write methods store nothing and report no rows
         * changed.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Phone queries carry the contact id as the first selection argument. Only id "7", the
            // id the test puts in the picked URI, gets a number; any other id gets an empty
            // cursor.
            if (uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString())) {
                MatrixCursor phones = new MatrixCursor(new String[] {ContactsContract.CommonDataKinds.Phone.NUMBER});
                if ("7".equals(args[0])) {
                    phones.addRow(new Object[] {"+1 212-555-0147"});
                }
                return phones;
            }
            // Any other URI is answered as the contact lookup, with the id taken from the URI's
            // last segment, so the row matches the contact that was picked.
            MatrixCursor contact = new MatrixCursor(new String[] {ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME});
            contact.addRow(new Object[] {uri.getLastPathSegment(), "Dana Fox"});
            return contact;
        }
    }

    @Test
    public void theHostInvitesByPhoneAndByMail() throws Exception {
        conference = new ConferenceStandIn(0);
        conference.start();
        Meeting meeting = conference.createMeeting("880012", "Design review");
        meeting.hostEmail = JoinHelper.EMAIL;
        conference.join(meeting, "Bob");
        OnlineActivity online = joinOnline(conference, meeting).get();
        waitUntil("the roster", () -> names(online).contains("Bob"));

        // Both invite items must be visible to the host before either is clicked.
        assertTrue(shown(online, R.id.invite_other_by_phone_action_id) && shown(online, R.id.invite_other_by_mail_action_id));

        // by phone: the invite screen, a country from the picker, a contact, then invite
        shadowOf(online).clickMenuItem(R.id.invite_other_by_phone_action_id);
        Intent inviteIntent = nextActivity();
        assertEquals(InviteByPhoneActivity.class.getName(), inviteIntent.getComponent().getClassName());
        InviteByPhoneActivity invite = Robolectric.buildActivity(InviteByPhoneActivity.class, inviteIntent).setup().get();
        ShadowActivity screen = shadowOf(invite);
        TextView country = (TextView) invite.findViewById(R.id.country_edit_text);

        country.performClick();
        // The country field starts the picker for a result. receiveResult below hands the picker's
        // result code and intent back to the invite screen.
        Intent pickCountry = screen.getNextStartedActivityForResult().intent;
        CountryPickerActivity picker = Robolectric.buildActivity(CountryPickerActivity.class, pickCountry).setup().get();
        ListView countries = (ListView) picker.findViewById(R.id.countries);
        for (int i = 0; i < countries.getAdapter().getCount(); i++) {
            // Scans the whole adapter and clicks the row whose name matches; passing a null view
            // is enough for the picker's item handler.
            if ("United Kingdom".equals(((CountryPickerListFragment.CountryItem) countries.getAdapter().getItem(i)).name)) {
                countries.performItemClick(null, i, i);
            }
        }
        // A finishing picker shows that the click set a result and closed it.
        assertTrue(picker.isFinishing());
        screen.receiveResult(pickCountry, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The field shows the picked country's calling code without a plus sign.
        assertEquals("44", country.getText().toString());

        // Granted and registered before the click, so the contacts lookup is answered by
        // ContactsProvider under the contacts authority.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        invite.findViewById(R.id.contacts_button_id).performClick();
        Intent pickContact = screen.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pickContact.getAction());
        // RESULT_OK with a contact URI ending in "7", so the provider's phone query returns the
        // number.
        screen.receiveResult(pickContact, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        assertEquals("Dana Fox", ((TextView) invite.findViewById(R.id.first_name_edit_text)).getText().toString());
        // The contact's number starts with +1, so the field changes from the picked 44 to 1.
        assertEquals("1", country.getText().toString());

        screen.clickMenuItem(R.id.invite_by_phone_invite);
        // The positive button of the confirmation dialog sends the invite.
        shownDialog(invite, "invite_msg_dialog", null).dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the invite screen closed", invite::isFinishing);
        waitUntil("Dana called", () -> conference.users(meeting).stream().anyMatch(
                u -> "Dana Fox".equals(u.displayName()) && "12125550147".equals(u.dialedNumber)));

        // by e-mail: the meeting's invite text in a mail
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // The intents started earlier were cleared on the line above, so nextActivity returns the
        // intent from this click.
        shadowOf(online).clickMenuItem(R.id.invite_other_by_mail_action_id);
        Intent mail = nextActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertEquals("Invitation: Design review", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The body carries the meeting's event number as a parameter.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("ExEventID=880012"));
    }
}
