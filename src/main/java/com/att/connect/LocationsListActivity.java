/*
 * Lets the user pick a dial-in location and returns its name and dial string to the caller as the
 * activity result. The list fragment reports a default choice through onLocationSelected and a tap
 * through onLocationChanged. A tap is acted on according to the current audio connection: on VoIP
 * a confirmation dialog is shown, on a phone call the user is told to hang up, and when
 * disconnected the result is returned at once, after phone permission if needed. A permission
 * grant for the matching request code completes the same return.
 */
package com.att.connect;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.view.MenuItem;

import com.att.log.Logger2;
import com.att.util.CallUiUtils;
import com.att.util.PermissionHelper;
import com.att.util.UiHelper;

import engine.com.att.connect.ConnectController;
import engine.com.att.connect.callcontrol.DialInNumber;

/**
 * Shows list locations.
 * 
 */
public class LocationsListActivity extends AppCompatActivity implements LocationCallback {

    /**
     * Read once when the activity is built; the connection type is computed from it on every tap.
     */
    private ConnectController connectState = ConnectController.InstanceHolder.instance;
    /**
     * Last location reported by the fragment; it must be set before returnSelectedLocation runs.
     */
    private DialInNumber selectedLocation;

    /** {@inheritDoc} */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        supportRequestWindowFeature(AppCompatDelegate.FEATURE_SUPPORT_ACTION_BAR);
        super.onCreate(savedInstanceState);

        if (UiHelper.closeActivitiesIfRestarted(this)) {
        	return;
        }
        if (CallUiUtils.isPhone()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        UIController.getInstance().addActivity(this);
        setContentView(R.layout.locations_list_universal);
    }

    final void returnSelectedLocationIfAllowed() {
        // When the helper returns true the result goes back now; otherwise the return waits for
        // onRequestPermissionsResult.
        if (PermissionHelper.requestPhonePermission(this)) {
            returnSelectedLocation();
        }
    }

    /**
     * Sends the location name and its dial string with RESULT_OK and closes the screen.
     */
    private void returnSelectedLocation() {
        Intent intent = new Intent();
        String location = selectedLocation.location;
        intent.putExtra("Location", location);
        String dialString = selectedLocation.getDialString();
        intent.putExtra("Pattern", dialString);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /** {@inheritDoc} */
    @Override
    protected void onDestroy() {
        UIController.getInstance().removeActivity(this);
        super.onDestroy();
    }

    /** {@inheritDoc} */
    @Override
    protected void onResume() {
        super.onResume();
        UIController.getInstance().attach(this, null);
    }

    /** {@inheritDoc} */
    @Override
    protected void onPause() {
        UIController.getInstance().detachActivity(this);
        super.onPause();
    }

    /** {@inheritDoc} */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Logger2.log("Menu item clicked: " + item.getTitle());
        boolean result = false;
        final int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            result = true;
        }
        return result;
    }

    @Override
    public final void onLocationSelected(DialInNumber loc) {
        selectedLocation = loc;
    }

    @Override
    public final void onLocationChanged(DialInNumber loc) {
        selectedLocation = loc;
        // A tap always records the choice, but the result is returned directly only in the
        // DISCONNECTED case.
        ConnectController.ConnectionType curConnectionType = connectState.computeConnectionType();
        switch (curConnectionType) {
            case VOIP: {
                FragmentAlertDialog.FragmentAlertDialogBuilder builder =
                        new FragmentAlertDialog.FragmentAlertDialogBuilder();
                // On VoIP the dialog's OK goes to LocationsDialogListener, and cancel closes it
                // with the choice recorded but not returned.
                builder.setMessage(
                        String.format(
                                getString(R.string.change_audio_connection_message_voip),
                                getString(R.string.dial_in_for_you)))
                        .setTitle(R.string.changing_audio_connection)
                        .setPositiveButton(R.string.ok, new LocationsDialogListener(this))
                        .setNegativeButton(R.string.cancel_str)
                        .build()
                        .show(getSupportFragmentManager(),
                                "ChangeAudioConfirmation");
                break;
            }
            case PHONE: {
                FragmentAlertDialog.FragmentAlertDialogBuilder builder =
                        new FragmentAlertDialog.FragmentAlertDialogBuilder(this);
                // On a phone call the OK button has no listener, so the dialog only tells the user
                // to hang up and nothing is returned.
                String message = getString(R.string.change_audio_connection_message_phone);
                builder.setMessage(String.format(message, getString(R.string.dial_in)))
                        .setTitle(R.string.please_hang_up)
                        .setPositiveButton(R.string.ok, null)
                        .build()
                        .show(getSupportFragmentManager(),
                                "ChangeAudioConfirmation");
                break;
            }
            case DISCONNECTED: {
                returnSelectedLocationIfAllowed();
                break;
            }
            // Any other connection type records the choice and does nothing else.
            default: {
                // Do nothing.
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return "LocationsListActivity";
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result, which Android can deliver when the request is interrupted, is ignored.
        if (permissions.length == 0 || grantResults.length == 0) {
            // do nothing;
            return;
        }
        // Only the first grant is checked, and only request code 45678900 leads to returning the
        // location.
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                case 45678900: {
                    returnSelectedLocation();
                    break;
                }
                default: {
                    // Ignore;
                }
            }
        }
    }

}
