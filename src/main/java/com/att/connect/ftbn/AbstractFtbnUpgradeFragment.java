/*
 * Base for upgrade screens that have a confirm button and a second control that finishes the
 * activity. Pressing the confirm button disables both controls, replaces the button label with a
 * spinning drawable and posts a check task. stopSpinner, which reset also calls, undoes that
 * state. The click listeners in this package read and write okButton and spinner directly.
 */
package com.att.connect.ftbn;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.att.connect.BaseFragment;
import com.att.connect.R;

public abstract class AbstractFtbnUpgradeFragment extends BaseFragment {

    private TextView notNowButton;
    Button okButton;

    /**
     * Set by the upgrade click listeners from okButton's left compound drawable; it stays null
     * until the confirm button is first pressed.
     */
    AnimationDrawable spinner;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        okButton = (Button) getActivity().findViewById(R.id.ok_btn);
        notNowButton = (TextView) getActivity().findViewById(R.id.ftbn_upgrade_not_now);
        okButton.setOnClickListener(new UpgradeClickListener(this));

        notNowButton.setOnClickListener(new NotNowClickListener(this));
    }

    /**
     * Acts only while the animation is running, so extra calls do nothing. It re-enables the
     * controls, removes the centering padding and the drawable, and restores the label.
     */
    protected final void stopSpinner() {
        if (spinner != null && spinner.isRunning()) {
            setControlsEnabled(true);
            spinner.stop();
            okButton.setPadding(0, 0, 0, 0);
            okButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            okButton.setText(R.string.ftbn_upgrade_btn);
        }
    }

    /**
     * Also sets the inherited enabled flag. The confirm button is switched through clickability,
     * while the other control is enabled or disabled.
     */
    void setControlsEnabled(boolean enable) {
        super.enabled = enable;
        okButton.setClickable(enable);
        notNowButton.setEnabled(enable);
    }

    @Override
    public final String getTitle() {
        return "FtbnUpgradeFragment";
    }

    @Override
    public final int getLayoutId() {
        return R.string.ftbn_upgrade_title;
    }

    @Override
    public final void reset() {
        stopSpinner();
    }
}
