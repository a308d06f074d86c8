/*
 * Closes the host activity when the confirmation button is pressed. The activity is null once the
 * fragment is detached, and that case is skipped.
 */
package com.att.connect.ftbn;

import android.support.v4.app.FragmentActivity;
import android.view.View;

final class EmailSentOkClickListener implements View.OnClickListener {

    final FtbnEmailSentFragment fragment;

    EmailSentOkClickListener(FtbnEmailSentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        FragmentActivity activity = fragment.getActivity();
        if (activity != null) {
            activity.finish();
        }
    }
}
