package com.att.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.accounts.AccountsStandIn;

@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {

    private final AccountsStandIn standIn = new AccountsStandIn("127.0.8.3", 80);

    @After
    public void stopStandIn() {
        standIn.stop();
    }

    @Test
    public void aKnownEmailGetsANewActivationMailAndAnUnknownOneIsRefusedOnTheScreen() throws Exception {
        standIn.addAccount("ann@example.com", "Ann", "Lee", "ann", "pw-ann");
        ActivationLinkTest.startApp(standIn);

        // Add account screen: "send me an activation link" for the e-mail typed in.
        AccountDetailsActivity screen = Robolectric.buildActivity(AccountDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AccountDetailsActivity.class)).setup().get();
        EditText email = (EditText) screen.findViewById(R.id.user_name_field);
        TextView message = (TextView) screen.findViewById(R.id.notification_box);

        email.setText("nobody@example.com");
        screen.findViewById(R.id.send_activation_link_id).performClick();
        String unknown = screen.getString(R.string.account_make_sure_my_profile_email_address_correct);
        // Polled because the reply arrives asynchronously; the expected text comes from the string
        // resource, so the check follows the app's wording.
        AccountsScreensTest.await("the unknown e-mail message", () -> unknown.equals(message.getText().toString()));
        assertTrue(standIn.mails("nobody@example.com").isEmpty());

        email.setText("ann@example.com");
        screen.findViewById(R.id.send_activation_link_id).performClick();
        AccountsScreensTest.await("the mail-sent dialog",
                () -> screen.getSupportFragmentManager().findFragmentByTag("ForgotPasswordSuccessDialog") != null);
        // Exactly one, so a second send for the same click would fail the test.
        assertEquals(1, standIn.mails("ann@example.com").size());
    }
}
