/*
 * Lets the user connect conference audio through the AudioConnectionFragment found in the layout.
 * The layout's click handlers (call me, dial in, location, VoIP, settings) are passed to that
 * fragment. While resumed, the activity listens for participant and DialInManager events, and it
 * calls disconnect on the controller on every pause and on destroy. Back sets RESULT_CANCELED and
 * leaves only while the current fragment is not ready. Permission results resume either the
 * dial-in location or a VoIP connection.
 */
package com.att.connect;

import com.att.log.Logger2;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.att.util.CallUiUtils;
import com.att.util.PermissionHelper;
import com.att.util.UiHelper;

import engine.com.att.errors.Analytics;
import engine.com.att.connect.ConnectController;
import engine.com.att.connect.Participant;
import engine.com.att.connect.ParticipantListener;
import engine.com.att.connect.callcontrol.CallMeManager;
import engine.com.att.connect.callcontrol.DialInManager;

/**
 * This activity allows the user to connect audio.
 *
 */
public class ConnectionActivity extends AppCompatActivity implements StateListener2, ParticipantListener {
    AudioConnectionFragment audioFragment;
    Fragment currentFragment;
    private CallMeManager.CallMeListener connectionListener = new MediaNotificationsListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The action bar feature has to be requested before super.onCreate.
        supportRequestWindowFeature(AppCompatDelegate.FEATURE_SUPPORT_ACTION_BAR);
        super.onCreate(savedInstanceState);

        if (UiHelper.closeActivitiesIfRestarted(this))
            return;

        // Phones are locked to portrait with an up arrow; tablets use sensor landscape.
        if (CallUiUtils.isPhone()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null)
                actionBar.setDisplayHomeAsUpEnabled(true);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        UIController.getInstance().addActivity(this);
        setContentView(R.layout.connection_activity);
        audioFragment =  (AudioConnectionFragment) getSupportFragmentManager().findFragmentById(R.id.audio_connection_fragment);
        // The first show is not added to the back stack, so back does not undo it.
        showAudioFragment(false);

        // Dismiss button
        Button dismissButton = (Button)findViewById(R.id.audio_connection_dismiss);
        // The layout may lack the dismiss button, hence the null check.
        if(dismissButton != null) {
            dismissButton.setOnClickListener(new ConnectionBackListener(this));
        }

        // The initializer runs 4000 ms later through a Handler bound to the main looper.
        new Handler().postDelayed(new AudioConnectionInitializer(this), 4000);
    }

    @Override
    protected void onDestroy() {
        ConnectController.InstanceHolder.instance.disconnect();
        UIController.getInstance().removeActivity(this);
        super.onDestroy();
    }

    /**
     * Passing true adds the show to the back stack; onAudioSetup does this, and back then reverts
     * it.
     */
    private void showAudioFragment(boolean addToHistory){
        if(CallUiUtils.isPhone()) {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null)
                actionBar.setTitle(R.string.audio_connection);
        }

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        currentFragment = audioFragment;
        transaction.show(currentFragment);
        if (addToHistory) transaction.addToBackStack(null);
        transaction.commit();
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // On tablets a touch that no view handled (cancel, outside or up) is treated as back,
        // which dismisses the screen.
        if (CallUiUtils.isTablet()){
            if (event.getAction() == MotionEvent.ACTION_CANCEL ||
                    event.getAction() == MotionEvent.ACTION_OUTSIDE || 
                    event.getAction() == MotionEvent.ACTION_UP) {
                onBackPressed();
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        // Both listeners are added before super.onResume and removed in onPause.
        UIController.getInstance().attach(this, null);
        ConnectController.InstanceHolder.instance.addParticipantListener(this);
        DialInManager.getInstance().addListener(connectionListener);
        super.onResume();

        Analytics.Connect.trackScreen(
                getString(R.string.audioConnectionScreenName));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Calls disconnect on the controller each time the screen is paused.
        ConnectController.InstanceHolder.instance.disconnect();
        UIController.getInstance().detachActivity(this);
        ConnectController.InstanceHolder.instance.removeParticipantListener(this);
        DialInManager.getInstance().removeListener(connectionListener);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public void onCallMe(View aView) {
        audioFragment.onCallMe(new ConnectionFinishRunnable(this));
    }

    
    public void onDialIn(View aView) {
        audioFragment.onDialIn(aView);
    }
    
    public void onSelectLocation(View aView) {
        audioFragment.openLocationsList();
    }
    
    public void onVoip(View aView) {
        audioFragment.onVoip(aView);
    }
    
    public void onDialInInstructions(View aView) {
        UIController.showDialInInstructions(this);
    }

    public void onAudioConnectedClicked(View aView) {

    }

    public void onAudioConnectionSettings(View aView) {
        audioFragment.onAudioConnectionSettings(aView);
    }

    public void onAudioSetup(View aView) {
        showAudioFragment(true);
    }

    @Override
    public void onBackPressed() {
        Analytics.Connect.trackEvent("Conference",
                "Audio Connection Usage",
                "User chose 'Dismiss'");
        Logger2.userAction("back pressed");
        setResult(RESULT_CANCELED);
        if (CallUiUtils.isPhone())
            UIController.getInstance().notifyCallStateChanged(true);
        // The screen is left only when the current fragment is not a ReadyCheck or reports not
        // ready; when it is ready, back only logs and sets the result. A participant who is not
        // the host also gets a warning toast.
        if (!(currentFragment instanceof ReadyCheck) || !((ReadyCheck)currentFragment).isReady()) {
            if (!ConnectController.InstanceHolder.instance.participantManager.getActiveParticipant().isHost())
                CallUiUtils.showToastResource(R.string.audio_not_connected_message, Toast.LENGTH_LONG);
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.edit_my_number_menu, menu);
        // The dismiss item is made visible explicitly each time the menu is created.
        MenuItem item = menu.findItem(R.id.audio_connection_dismiss);
        item.setVisible(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.audio_connection_dismiss:
        // Dismiss and the up button share one path, the back handling.
        case android.R.id.home:
            onBackPressed();
            break;
        default:
            Logger2.d("improbable command: " + item.getItemId());
            break;
        }
        return true;
    }
    
    @Override
    public final void onRosterClear() {
    }

    @Override
    public final void onRosterReady() {
    }

    @Override
    public final void onParticipantJoined(Participant participant) {
    }

    @Override
    public final void onParticipantLeft(Participant participant) {
        // The check runs on the UI thread because this callback comes from the participant
        // listener.
        runOnUiThread(new ConnectionCheckRunnable(this));
    }

    @Override
    public final void onParticipantChanged(Participant participant) {
    }

    @Override
    public final void onParticipantUpdated(Participant participant) {
    }

    @Override
    final public void onStateChanged(UIController.UIMessage aMessage) {

        // Only event-data changes matter, and only while the audio fragment is current; the VoIP
        // item then follows isVoipAllowed.
        if (aMessage.event == UIController.UIEvent.EVENT_DATA_CHANGED &&
                currentFragment == this.audioFragment) {
            AudioConnectionFragment audioFragment = this.audioFragment;
            audioFragment.setItemEnabled(ConnectController.InstanceHolder.instance.isVoipAllowed(), audioFragment.voipItem);
        }
    }

    public String toString() {
        return "ConnectionActivity";
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // A result is acted on only when the first permission was granted and the audio fragment
        // is current and visible; otherwise it is dropped.
        if(permissions.length == 0 || grantResults.length == 0 ||
                grantResults[0] != PackageManager.PERMISSION_GRANTED ||
                audioFragment == null ||
                currentFragment != audioFragment ||
                audioFragment.isHidden()) {
            return;
        }

        // The two request codes choose between applying the dial-in location and starting VoIP
        // after recording the microphone grant and calling onLogin(false).
        switch(requestCode) {
            case 45678900:
                audioFragment.applyDialInLocation();
                break;
            case 45678901:
                PermissionHelper.markMicGranted();
                ConnectController.InstanceHolder.instance.onLogin(false);
                audioFragment.startVoipConnection();
                break;
        }
    }

}
