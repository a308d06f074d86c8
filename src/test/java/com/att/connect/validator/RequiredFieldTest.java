/*
 * Checks that saving the profile screen with a blank required field is refused. A profile is
 * stored, the first name is set to spaces, and the save menu item is clicked. The
 * validation_dialog fragment must then list the field, while the activity stays open and the
 * stored name is unchanged. Once the field is filled in, the same save stores the new name and
 * finishes the activity.
 */
package com.att.connect.validator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.att.connect.dialogs.JoinHelper;
import com.att.connect.FragmentAlertDialog;
import com.att.connect.MyProfileActivity;
import com.att.connect.R;

import engine.com.att.connect.MyProfile;

@RunWith(RobolectricTestRunner.class)
public class RequiredFieldTest {

    @Test
    public void anEmptyRequiredFieldShowsTheValidatorsErrorAndBlocksTheSave() {
        // A stored profile gives the screen a first name to compare with after the refused save.
        JoinHelper.saveProfile("ann.lee@example.com");

        // As InfoProfileActivity opens it: profile mode, no extras.
        MyProfileActivity activity = Robolectric.buildActivity(MyProfileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyProfileActivity.class)).setup().get();
        EditText firstName = (EditText) activity.findViewById(R.id.first_name_edit_text);
        // A field of spaces only counts as empty to the validator.
        firstName.setText("   ");
        shadowOf(activity).clickMenuItem(R.id.my_profile_save);
        // The error dialog is added through a fragment transaction, which runs only when the
        // looper idles.
        shadowOf(Looper.getMainLooper()).idle();

        FragmentAlertDialog error = (FragmentAlertDialog) activity.getSupportFragmentManager().findFragmentByTag("validation_dialog");
        String message = ((TextView) error.dialog.findViewById(android.R.id.message)).getText().toString();
        assertEquals("Please check:  - First name", message);
        assertFalse(activity.isFinishing());
        assertEquals("Ann", new MyProfile().load().firstName);

        // Filled in, the same save goes through and closes the screen.
        error.dialog.dismiss();
        firstName.setText("Anna");
        shadowOf(activity).clickMenuItem(R.id.my_profile_save);
        assertTrue(activity.isFinishing());
        assertEquals("Anna", new MyProfile().load().firstName);
    }
}
