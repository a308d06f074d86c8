/*
 * Shows the profile info menu as a small floating window anchored to the top right, pushed down by
 * an offset passed in the launching intent. Each row is bound to a command that opens a profile
 * dialog, the accounts screen, a phone issue action, a home dialog or the about screen, and every
 * row shares one click listener. The phone issue row is offered only while a conference is active
 * and its phone is not disabled. A touch outside the window or the back key closes it, and
 * UIController is told about the screen over its lifetime.
 */
package com.att.connect;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.att.connect.commands.HashtableCommandActivity;
import com.att.connect.commands.IntentCommand;
import com.att.log.Logger2;
import com.att.util.UiHelper;

import engine.com.att.connect.ConnectController;
import engine.com.att.connect.MyProfile;
import engine.com.att.connect.command.Command;
import engine.com.att.connect.command.SetStringCommand;
import engine.com.att.errors.Analytics;

/**
 * Info profile Activity.
 */
public class InfoProfileActivityAsMenu extends HashtableCommandActivity {

    /**
     * One listener instance is shared by every bound row.
     */
    private View.OnClickListener clickListener = new MenuFinishListener(this);

    /** {@inheritDoc} */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        super.onCreate(savedInstanceState);
        UIController.getInstance().addActivity(this);
        // The offset defaults to 0 when the extra is absent, which leaves the window at the top
        // edge.
        int infoBtnBottomPosition = this.getIntent()
                .getExtras()
                .getInt("INFO_BUTTON_BOTTOM_POSITION", 0);

        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.y = infoBtnBottomPosition;
        // With RIGHT|TOP gravity, params.y is an offset down from the top edge; a dim amount of 0
        // leaves the screen behind at full brightness.
        params.gravity = Gravity.RIGHT | Gravity.TOP;
        params.dimAmount = 0f;
        ViewGroup contentView = (ViewGroup) getLayoutInflater().inflate(R.layout.info_profile_screen_as_menu, null);
        setContentView(contentView, params);

        bindCommand(R.id.personal_info_id, new ShowProfileDialogCommand(this), clickListener);
        Intent intent = new Intent(this, AccountsActivity.class);
        bindCommand(R.id.accounts_cat_id, new IntentCommand(this, intent), clickListener);

        // The row is bound only when a conference is active and the current state allows phone
        // use; otherwise it is hidden, if the layout contains it.
        if (ConnectController.InstanceHolder.instance.hasActiveConference() && !ConnectController.InstanceHolder.instance.stateMachine.currentState.isPhoneDisabled()) {
            MyProfile profile = new MyProfile();
            profile.load();
            // The parts are joined with no separators, e.g. country code "1", area "555" and
            // number "0100" give "15550100".
            String phoneNumber = profile.countryCode + profile.area + profile.phoneNumber;
            bindCommand(R.id.tel_issue_id, new SetStringCommand(phoneNumber), clickListener);
        } else {
            View viewById = findViewById(R.id.tel_issue_id);
            if (viewById != null) {
                viewById.setVisibility(View.GONE);
            }
        }
        bindCommand(R.id.app_issue_id, new ShowHomeDialogCommand(this), clickListener);
        Intent aboutIntent = new Intent(this, InfoActivity.class);
        bindCommand(R.id.about_id, new IntentCommand(this, aboutIntent), clickListener);
    }

    /** {@inheritDoc} */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result;
        // Only a touch-down outside the window closes the menu; moves, ups and touches inside go
        // to the default handling.
        if (event.getAction() == MotionEvent.ACTION_DOWN && UiHelper.isTouchOutsideWindow(this, event)) {
            this.finish();
            result = true;
        } else {
            result = super.onTouchEvent(event);
        }

        return result;
    }

    /** {@inheritDoc} */
    @Override
    protected void onDestroy() {
        UIController.getInstance().removeActivity(this);
        super.onDestroy();
    }

    /** {@inheritDoc} */
    @Override
    public void onBackPressed() {
        Logger2.log("back pressed");
        // Backing out reports RESULT_OK, not a cancel.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Attach and detach are paired on start and stop here, while addActivity and
        // removeActivity are paired on create and destroy.
        UIController.getInstance().attach(this, null);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        Analytics.Connect.trackScreen(getString(R.string.infoProfileScreenName));
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        UIController.getInstance().detachActivity(this);
    }

    /** {@inheritDoc} */
    @Override
    public final void onCommandDone(Command cmd) {
        // Do nothing.
    }

}
