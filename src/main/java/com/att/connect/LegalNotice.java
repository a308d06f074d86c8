/*
 * Shows the legal notice layout in a screen whose orientation and up button depend on the device
 * type, and registers the screen with UIController for its lifetime.
 */
package com.att.connect;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.view.MenuItem;

import com.att.log.Logger2;
import com.att.util.CallUiUtils;

/**
 * Shows the legal notice.
 */
public class LegalNotice extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        supportRequestWindowFeature(AppCompatDelegate.FEATURE_SUPPORT_ACTION_BAR);
        super.onCreate(savedInstanceState);
        // Phones get portrait with an up arrow; other devices get sensor landscape with no up
        // arrow, so the home item is offered only on phones.
        if (CallUiUtils.isPhone()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        setContentView(R.layout.legal_notice_universal);
        UIController.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UIController.getInstance().removeActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Attach and detach are paired on resume and pause, while addActivity and removeActivity
        // are paired on create and destroy.
        UIController.getInstance().attach(this, null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UIController.getInstance().detachActivity(this);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Logger2.log("Menu item clicked: " + item.getTitle());
        final int id = item.getItemId();
        // Only the home item is handled; any other item returns false without calling the
        // superclass.
        boolean result = false;
        if (id == android.R.id.home) {
            finish();
            result = true;
        }
        return result;
    }

}
