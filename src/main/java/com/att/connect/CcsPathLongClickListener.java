/*
 * Long-press handler that opens a new PathDialogFragment through the home activity's support
 * fragment manager, under the tag CCS_PATH_DIALOG.
 */
package com.att.connect;

import android.view.View;

import com.att.connect.ftbn.PathDialogFragment;

final class CcsPathLongClickListener implements View.OnLongClickListener
{
  CcsPathLongClickListener(AttHomeScreenActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final boolean onLongClick(View v)
  {
    new PathDialogFragment().show(activity.getSupportFragmentManager(), "CCS_PATH_DIALOG");
    // Returning true marks the long press as consumed, so no click follows it.
    return true;
  }

  final AttHomeScreenActivity activity;
}
