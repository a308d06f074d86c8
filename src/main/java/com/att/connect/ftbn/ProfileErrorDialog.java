/*
 * Shows an "oops" alert with the profile server error message on the given FragmentManager, under
 * the tag "UserDetailsError". Cancel uses NoOpClickListener and does nothing further. Try Again
 * uses TryAgainClickListener, which restarts the "Introduction" step through ConnectController.
 */
package com.att.connect.ftbn;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.att.connect.FragmentAlertDialog;
import com.att.connect.R;
import com.att.log.Logger2;

/**
 * Utility class to show a error dialog when there is an error in the user details response
 */
public final class ProfileErrorDialog {
   public static void showUserDetailsError(final FragmentActivity activity, FragmentManager manager) {
      FragmentAlertDialog.FragmentAlertDialogBuilder builder = new FragmentAlertDialog.FragmentAlertDialogBuilder(activity);
      builder.setTitle(R.string.oops);

      String message = activity.getResources().getString(R.string.ftbn_my_profile_server_error);
      builder.setMessage(message);
      Logger2.info("Showing dialog: " + message);

      builder.setNegativeButton(R.string.cancel_str, new NoOpClickListener());
      builder.setPositiveButton(R.string.try_again, new TryAgainClickListener());
      builder.build().show(manager, "UserDetailsError");
   }
}
