package com.att.connect.dialogs;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * Rate now opens the market from the dialog's owner activity.
 */
final class RateNowListener implements DialogInterface.OnClickListener {
    final RatingDialog.RatingDialogBuilder builder;

    RateNowListener(RatingDialog.RatingDialogBuilder builder) {
        this.builder = builder;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The cast requires a support AlertDialog.
        RatingDialog.openMarketForRating(((AlertDialog) dialogInterface).getOwnerActivity());
    }
}
