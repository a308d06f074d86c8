/*
 * Handles the rate-later button through RatingDialog.onRateLater, which leaves the
 * RatingShowDialog preference unchanged.
 */
package com.att.connect.dialogs;

import android.content.DialogInterface;

final class RateLaterListener implements DialogInterface.OnClickListener {
    final RatingDialog.RatingDialogBuilder builder;

    RateLaterListener(RatingDialog.RatingDialogBuilder builder) {
        this.builder = builder;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        RatingDialog.onRateLater();
    }
}
