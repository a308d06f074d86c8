/*
 * Hosts a ChatFragment in the chat_layout container and passes it the starting intent's extras as
 * its arguments. A new intent delivered to a running instance replaces the fragment with a fresh
 * one built from the new extras. While the activity lives it is registered with UIController, and
 * on each resume it records a screen view. Back and the up button both return RESULT_OK to the
 * caller.
 */
package com.att.connect;

import com.att.log.Logger2;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.view.MenuItem;

import com.att.util.UiHelper;

import engine.com.att.errors.Analytics;

public class ChatActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        supportRequestWindowFeature(AppCompatDelegate.FEATURE_SUPPORT_ACTION_BAR);

        super.onCreate(savedInstanceState);
        if (UiHelper.closeActivitiesIfRestarted(this)) return;

        ActionBar actionBar = getSupportActionBar();
        // The action bar can be null, so the up arrow is enabled only when one exists.
        if (actionBar != null)
            actionBar.setDisplayHomeAsUpEnabled(true);
        UIController.getInstance().addActivity(this);
        setContentView(R.layout.chat_activity);
        ChatFragment chatFragment = new ChatFragment();
        // The extras may be null; the fragment then gets null arguments.
        chatFragment.setArguments(getIntent().getExtras());
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.chat_layout, chatFragment).commit();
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
        Analytics.Connect.trackScreen(
                getString(R.string.chatScreenName));
    }

    @Override
    protected void onPause() {
        UIController.getInstance().detachActivity(this);
        super.onPause();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent makes later getIntent calls return it instead of the one that
        // started the activity.
        setIntent(intent);
        ChatFragment chatFragment = new ChatFragment();
        chatFragment.setArguments(intent.getExtras());
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace removes the fragment shown before, so only the chat for the latest intent stays
        // in the container.
        transaction.replace(R.id.chat_layout, chatFragment).commit();
    }

    @Override
    public void onBackPressed() {
        // A caller that started this screen for a result gets RESULT_OK on back; the result is
        // set before super.onBackPressed() finishes the activity.
        setResult(RESULT_OK);
        super.onBackPressed();
        Logger2.userAction("back pressed");
        // finish runs after super.onBackPressed, so the screen closes whatever the base class did.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // The up arrow is routed through onBackPressed so that it returns the same RESULT_OK.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public String toString() {
        return "ChatActivity";
    }
}
