/*
 * Shows the screen that tells the user the account was upgraded, with an activate-now button and a
 * skip link that report to the hosting activity through AccountWasUpgradedListener. The activity
 * must implement that interface: onAttach casts it into listener and onDetach clears it, so the
 * click listeners can reach it only while the fragment is attached. Resuming the screen switches
 * FtbnManager.INSTANCE.enabled off.
 */
package com.att.connect.ftbn;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.att.connect.BaseFragment;
import com.att.connect.R;

import engine.com.att.connect.ftbn.FtbnManager;

public final class AccountWasUpgradedFragment extends BaseFragment {

    /**
     * Set in onAttach and cleared in onDetach; ActivateNowClickListener and SkipClickListener read
     * it without a null check.
     */
    AccountWasUpgradedListener listener;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup rootView, Bundle savedinstancestate) {
        View root = inflater.inflate(R.layout.ftbn_account_was_upgraded_fragment, rootView, false);
        Button activateNowBtn = (Button) root.findViewById(R.id.activate_now_btn);
        activateNowBtn.setOnClickListener(new ActivateNowClickListener(this));

        TextView skipButton = (TextView) root.findViewById(R.id.skip);
        skipButton.setOnClickListener(new SkipClickListener(this));
        return root;
    }

    @Override
    public final void onResume() {
        super.onResume();
        FtbnManager.INSTANCE.enabled = false;
    }

    @Override
    public final boolean canHandle(int event) {
        // Any event is taken as completion with no user id and reported as handled.
        listener.onCompleted(null);
        return true;
    }

    @Override
    public final String getTitle() {
        return "FtbnAccountWasUpgradedFragment";
    }

    @Override
    public final int getLayoutId() {
        return R.string.ftbn_congratulations_title;
    }

    public interface AccountWasUpgradedListener {
        void onActivateNow();

        void onCompleted(String userId);
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        listener = (AccountWasUpgradedListener) activity;
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        listener = null;
    }
}
