/*
 * Starts the upgrade check from the confirm button. It disables the controls, shows a spinning
 * drawable in place of the label, and posts an IsActiveTask to the controller. The fragment's
 * stopSpinner undoes the visual state.
 */
package com.att.connect.ftbn;

import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.View;

import com.att.connect.R;
import engine.com.att.connect.ConnectController;
import engine.com.att.connect.IsActiveTask;

final class UpgradeClickListener implements View.OnClickListener {
    final AbstractFtbnUpgradeFragment fragment;

    UpgradeClickListener(AbstractFtbnUpgradeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.setControlsEnabled(false);
        fragment.okButton.setText("");
        fragment.okButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.spinner_rotate_45_degree_white_indefinitely, 0, 0, 0);
        // The drawable just set is at index 0, the left position. It is stored so that stopSpinner
        // can find and stop it.
        fragment.spinner = (AnimationDrawable) fragment.okButton.getCompoundDrawables()[0];
        // Half the button width minus half the drawable width centers the drawable. A 300-pixel
        // button and a 40-pixel drawable give a left padding of 130.
        fragment.okButton.setPadding(fragment.okButton.getWidth() / 2 - fragment.spinner.getIntrinsicWidth() / 2, 0, 0, 0);
        fragment.okButton.setGravity(Gravity.CENTER);
        fragment.spinner.start();
        ConnectController engine = ConnectController.InstanceHolder.instance;
        engine.postTask(new IsActiveTask(engine));
    }
}
