/*
 * Long-pressing the view this is attached to opens a PathDialogFragment on the activity's support
 * fragment manager under the tag "CCS_PATH_DIALOG".
 */
package com.att.connect.ftbn;

import android.support.v4.app.FragmentActivity;
import android.view.View;

final class CcsPathLongClickListener implements View.OnLongClickListener {
    final FtbnUserDetailsFragment fragment;
    final FragmentActivity activity;

    CcsPathLongClickListener(FtbnUserDetailsFragment fragment, FragmentActivity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public final boolean onLongClick(View v) {
        PathDialogFragment f = new PathDialogFragment();
        f.show(activity.getSupportFragmentManager(), "CCS_PATH_DIALOG");
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }
}
