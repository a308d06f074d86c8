/*
 * Runs the same steps as UpgradeClickListener when a dialog button is pressed. It disables the
 * controls, replaces the confirm button label with a spinning drawable and posts an IsActiveTask.
 * The fragment's stopSpinner reverses the visual changes.
 */
package com.att.connect.ftbn;

import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;

import com.att.connect.R;
import engine.com.att.connect.ConnectController;
import engine.com.att.connect.IsActiveTask;

final class UpgradeDialogClickListener implements DialogInterface.OnClickListener {
    final AbstractFtbnUpgradeFragment fragment;

    UpgradeDialogClickListener(AbstractFtbnUpgradeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        fragment.setControlsEnabled(false);
        fragment.okButton.setText("");
        fragment.okButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.spinner_rotate_45_degree_white_indefinitely, 0, 0, 0);//set spinner
        // Taken from the left compound slot just filled, and stored so stopSpinner can stop it
        // later.
        fragment.spinner = (AnimationDrawable) fragment.okButton.getCompoundDrawables()[0];
        // Centers the drawable: a 200-pixel button with a 40-pixel drawable gets a left padding of
        // 100 minus 20, which is 80.
        fragment.okButton.setPadding(fragment.okButton.getWidth() / 2 - fragment.spinner.getIntrinsicWidth() / 2, 0, 0, 0);
        fragment.okButton.setGravity(Gravity.CENTER);
        fragment.spinner.start();
        ConnectController engine = ConnectController.InstanceHolder.instance;
        engine.postTask(new IsActiveTask(engine));
    }
}
