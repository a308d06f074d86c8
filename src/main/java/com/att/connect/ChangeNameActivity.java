/*
 * Lets the user rename one participant of the conference. onCreate reads the participant UID from
 * the intent extras, looks up the current display name for the prompt, and builds a validator over
 * the first and last name fields. The save menu item validates both fields and, only if they pass,
 * sends a ConnectCommand with the UID and the two names, then closes. Back or any other menu item
 * closes at once when both fields are empty, and otherwise asks for confirmation first. Between
 * onCreate and onDestroy the activity is registered with UIController, and it is attached from
 * onResume to onPause.
 */
package com.att.connect;

import com.att.log.Logger2;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import com.att.connect.commands.ConnectCommand;
import com.att.connect.validator.AlphanumericFilter;
import com.att.connect.validator.ScreenValidator;
import com.att.util.UiHelper;

import engine.com.att.connect.ConnectController;

/**
 * Represents a screen where the user can change the display name of a participant in the conference
 */
public class ChangeNameActivity extends AppCompatActivity {
    private EditText firstNameView;
    private EditText lastNameView;
    private int participantUid;
    private String participantName;
    private ScreenValidator validator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature must be requested before super.onCreate and setContentView, because
        // features can no longer be changed once content exists.
        supportRequestWindowFeature(AppCompatDelegate.FEATURE_SUPPORT_ACTION_BAR);
        super.onCreate(savedInstanceState);

        // When this returns true, the rest of the setup is skipped, including the UIController
        // registration and the view lookups.
        if (UiHelper.closeActivitiesIfRestarted(this)) return;

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        UIController.getInstance().addActivity(this);
        Bundle notice = getIntent().getExtras();
        // Without extras, participantUid keeps its default 0 and the prompt shows "UNKNOWN"; a
        // save would then send UID 0.
        if(notice != null) {
            participantUid = notice.getInt("com.att.connect.extra.UID");
            participantName = ConnectController.InstanceHolder.instance.findParticipant(participantUid).getDisplayName();
        }
        else participantName = "UNKNOWN";

        setContentView(R.layout.change_name_universal);
        firstNameView = (EditText)findViewById(R.id.first_name);
        lastNameView = (EditText)findViewById(R.id.last_name);
        TextView infoView = (TextView) findViewById(R.id.info);
        // The participant's current name fills the placeholder of the name_change format string.
        String text = String.format(getString(R.string.name_change), participantName);
        infoView.setText(text);
        // The validator is built only after both EditTexts are found, because it holds references
        // to those controls.
        validator = createValidator(this, firstNameView, lastNameView);
    }

    /**
     * Static and parameter-driven, so it depends on no instance state. Each control is registered
     * with its hint resource and the shared AlphanumericFilter instance, so validateAll later
     * checks both fields.
     */
    protected static ScreenValidator createValidator(FragmentActivity activity, TextView firstNameControl, TextView lastNameControl) {
        ScreenValidator validator = new ScreenValidator(activity);
        validator
                .addField(firstNameControl, R.string.my_profile_first_name_hint)
                .addFilter(AlphanumericFilter.getInstance());
        validator.addField(lastNameControl, R.string.my_profile_last_name_hint)
                .addFilter(AlphanumericFilter.getInstance());
        return validator;
    }

    @Override
    protected void onDestroy() {
        UIController.getInstance().removeActivity(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        UIController.getInstance().attach(this, null);
    }

    @Override
    protected void onPause() {
        UIController.getInstance().detachActivity(this);
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.change_name, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Logger2.userAction("Menu item clicked: " + item.getTitle());
        switch (item.getItemId()) {
            case R.id.change_name_save:
                // The screen closes only when saveName reports success; input that fails
                // validation keeps it open.
                if(saveName(validator, firstNameView, lastNameView, participantUid)) finish();
                break;
            // Every other item, including the action bar's up button, goes through onBackPressed,
            // so the confirmation dialog applies there too.
            default:
                onBackPressed();
                break;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        Logger2.userAction("back pressed");
        // With both fields empty there is nothing to lose, so the screen closes without asking.
        if(!isNameEntered(firstNameView, lastNameView)) finish();
        else {
            // The dialog's two buttons are handled by listeners that receive this activity; the
            // message names the participant.
            FragmentAlertDialog dialog = new FragmentAlertDialog.FragmentAlertDialogBuilder(this)
                    .setMessage(String.format(getString(R.string.cancel_name_change), participantName))
                    .setNegativeButton(R.string.cancel_str, new ChangeNameNoOpClickListener(this))
                    .setPositiveButton(R.string.ok, new ChangeNameFinishClickListener(this))
                    .build();
            dialog.show(getSupportFragmentManager(), "cancel_dialog");
        }
    }

    /**
     * Only the raw lengths are compared, with no trimming, so a single space counts as entered:
     * first "" and last " " give 0 and 1, and the result is true.
     */
    protected static boolean isNameEntered(TextView firstNameView, TextView lastNameView) {
        int firstLength = firstNameView.getText().toString().length();
        int lastLength = lastNameView.getText().toString().length();
        return firstLength > 0 || lastLength > 0;
    }

    /**
     * Nothing is sent unless validateAll passes. The untrimmed field text goes to ConnectCommand,
     * and the return value tells the caller whether the command was executed.
     */
    protected static boolean saveName(ScreenValidator validator, TextView firstNameView, TextView lastNameView, int participantUid) {
        boolean renamed;
        if (validator.validateAll()){
            String firstName = firstNameView.getText().toString();
            String lastName = lastNameView.getText().toString();
            ConnectCommand command = new ConnectCommand(participantUid, firstName, lastName);
            command.execute();
            renamed = true;
        }
        else renamed = false;
        return renamed;
    }

    public String toString() {
        return "ChangeNameActivity";
    }

}
