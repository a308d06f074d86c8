package com.att.connect.dialogs;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * Rate now opens the market from the dialog's activity.
 */
final class RateNowListener implements DialogInterface.OnClickListener {
    final RatingDialog.RatingDialogBuilder builder;

    RateNowListener(RatingDialog.RatingDialogBuilder builder) {
        this.builder = builder;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The cast requires a support AlertDialog. Its owner activity is never set for dialogs
        // that FragmentAlertDialog builds, so the market starts from the dialog's own context,
        // which wraps the showing activity.
        RatingDialog.openMarketForRating(((AlertDialog) dialogInterface).getContext());
    }
}
