/*
 * Logs the click and restarts the "Introduction" step through the shared ConnectController
 * instance; ProfileErrorDialog attaches it to Try Again.
 */
package com.att.connect.ftbn;

import android.content.DialogInterface;

import com.att.log.Logger2;
import engine.com.att.connect.ConnectController;

final class TryAgainClickListener implements DialogInterface.OnClickListener  {
    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        Logger2.info("User clicked try again.");
        ConnectController.InstanceHolder.instance.startIntroduction("Introduction");
    }
}
