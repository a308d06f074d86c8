/*
 * Handles the rate-never button through RatingDialog.onCancel, which stores false under the
 * RatingShowDialog preference, just as cancelling the dialog does.
 */
package com.att.connect.dialogs;

import android.content.DialogInterface;

final class RateNeverListener implements DialogInterface.OnClickListener {
    final RatingDialog.RatingDialogBuilder builder;

    RateNeverListener(RatingDialog.RatingDialogBuilder builder) {
        this.builder = builder;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        RatingDialog.onCancel();
    }
}
