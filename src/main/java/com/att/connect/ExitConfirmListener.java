/*
 * Yes-button handler of the unsaved-changes prompt; it runs the supplied exit callback whatever
 * button index is reported.
 */
package com.att.connect;

import android.content.DialogInterface;

final class ExitConfirmListener implements DialogInterface.OnClickListener {
    final ProfileFormHelper.ProfileActionCallback callback;

    ExitConfirmListener(ProfileFormHelper.ProfileActionCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        callback.onAction();
    }
}
