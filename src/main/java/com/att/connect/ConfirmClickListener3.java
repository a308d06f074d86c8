/*
 * On dialog confirm, toggles the camera through the engine controller first, then hands the
 * fragment manager and the stored action to UIController.callMeOrWait.
 */
package com.att.connect;

import android.content.DialogInterface;
import android.support.v4.app.FragmentManager;

import engine.com.att.connect.ConnectController;

final class ConfirmClickListener3 implements DialogInterface.OnClickListener {

    final FragmentManager manager;
    final Runnable action;

    ConfirmClickListener3(FragmentManager manager, Runnable action) {
        this.manager = manager;
        this.action = action;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ConnectController.InstanceHolder.instance.toggleCamera();
        UIController.callMeOrWait(manager, action);
    }
}
