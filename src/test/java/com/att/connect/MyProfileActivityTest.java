/*
 * Checks the profile editing screen against the stored MyProfile. The first test seeds a profile
 * and saves with a blank last name. It expects a validation dialog, with the screen kept open and
 * the stored data unchanged, and then saves valid values and reads them back. The second test
 * returns a country from the picker activity as a result and checks that saving stores both its
 * code and its name.
 */
package com.att.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.att.connect.dialogs.JoinHelper;

import engine.com.att.connect.MyProfile;

@RunWith(RobolectricTestRunner.class)
public class MyProfileActivityTest {

    @Test
    public void myProfileSavesAndRejectsAnEmptyRequiredField() {
        // The profile is seeded before the activity is built, because the screen fills its fields
        // from the stored profile during setup, as the first-name assertion shows.
        MyProfile stored = new MyProfile().load();
        stored.firstName = "Ada";
        stored.lastName = "Lovelace";
        stored.email = "ada@example.com";
        stored.save();

        MyProfileActivity activity = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        EditText first = activity.findViewById(R.id.first_name_edit_text);
        EditText last = activity.findViewById(R.id.last_name_edit_text);
        EditText email = activity.findViewById(R.id.email_edit_text);
        assertEquals("Ada", first.getText().toString());

        // an empty last name is refused: a message, the screen stays, nothing is stored
        first.setText("Augusta");
        // Two spaces rather than an empty string, so a whitespace-only field must also count as
        // empty for the save to be refused.
        last.setText("  ");
        shadowOf(activity).clickMenuItem(R.id.my_profile_save);
        // Idling the main looper lets the fragment transaction that shows the dialog run before
        // the lookup by tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment message = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("validation_dialog");
        assertNotNull(message);
        message.dismiss();
        assertFalse(activity.isFinishing());
        // A fresh load reads what is stored, so finding the old first name proves the refused save
        // wrote nothing, not even the changed field.
        assertEquals("Ada", new MyProfile().load().firstName);

        last.setText("King");
        email.setText("augusta@example.com");
        shadowOf(activity).clickMenuItem(R.id.my_profile_save);
        // A successful save finishes the activity, and the stored profile is then read back field
        // by field.
        assertTrue(activity.isFinishing());
        MyProfile saved = new MyProfile().load();
        assertEquals("Augusta", saved.firstName);
        assertEquals("King", saved.lastName);
        assertEquals("augusta@example.com", saved.email);
    }

    @Test
    public void aPickedCountryIsSaved() {
        JoinHelper.saveProfile(JoinHelper.EMAIL);
        MyProfileActivity activity = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        activity.findViewById(R.id.country_edit_text).performClick();
        // The click on the country field starts the picker, and its intent is kept so the result
        // can be delivered against it.
        Intent picker = shadowOf(activity).getNextStartedActivity();
        // receiveResult delivers RESULT_OK and the two extras to the activity as though the picker
        // had returned them.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("COUNTRY_CODE", "44").putExtra("COUNTRY_NAME", "United Kingdom"));
        shadowOf(activity).clickMenuItem(R.id.my_profile_save);
        MyProfile saved = new MyProfile().load();
        assertEquals("44", saved.countryCode);
        assertEquals("United Kingdom", saved.countryName);
    }
}
