/*
 * Treats cancelling the rating dialog like the never button: RatingDialog.onCancel stores false
 * under the RatingShowDialog preference.
 */
package com.att.connect.dialogs;

import android.content.DialogInterface;

final class RatingCancelListener implements DialogInterface.OnCancelListener {
    final RatingDialog.RatingDialogBuilder builder;

    RatingCancelListener(RatingDialog.RatingDialogBuilder builder) {
        this.builder = builder;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        RatingDialog.onCancel();
    }
}
