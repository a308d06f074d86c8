/*
 * Asks the user to rate the app, offering rate now, later and never. The builder attaches one
 * listener class to each button and to cancellation, and each listener calls the static helpers
 * here. The helpers share the RatingShowDialog preference: successfully opening the market,
 * choosing never or cancelling stores false, while later leaves it unchanged. The fragment's own
 * cancel callback only dismisses it.
 */
package com.att.connect.dialogs;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.att.log.Logger2;
import com.att.connect.ATTConnectApp;
import com.att.connect.FragmentAlertDialog;
import com.att.connect.R;
import engine.com.att.util.PrefsStore;

public final class RatingDialog extends FragmentAlertDialog implements DialogInterface.OnClickListener {
    public RatingDialog() {
        this.cancelListener = this;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        dismiss();
    }

    // Send the user off to the app market to rate the app.
    public static void openMarketForRating(Context context) {
        // Stays true unless no activity handles the market URI, so the preference is cleared only
        // when the market actually opened.
        boolean success = true;
        final Uri marketUri = Uri.parse("market://details?id="+ ATTConnectApp.getInstance().getPackageName());
        final Intent marketIntent = new Intent(Intent.ACTION_VIEW,marketUri);
        try {
            context.startActivity(marketIntent);
        } catch (ActivityNotFoundException e) {
            Logger2.e("could not start market for rating: ",e);
            success = false;
        }

        if (success) {
            PrefsStore.getInstance().setBoolean("RatingShowDialog",false);
        }
    }

    // Rating later leaves the stored preference untouched.
    public static void onRateLater() {
        return;
    }

    // Never show the rating dialog again.
    public static void onCancel() {
        PrefsStore.getInstance().setBoolean("RatingShowDialog",false);
    }


    public static final class RatingDialogBuilder extends FragmentAlertDialog.FragmentAlertDialogBuilder {

        @Override
        protected final FragmentAlertDialog createFragment() {
            return new RatingDialog();
        }

        @Override
        public final FragmentAlertDialog build() {
            return buildRating();
        }

        public RatingDialogBuilder(Context context) {
            // Uses the same stacked-style constructor as the other three-button dialogs.
            super(context, R.style.MaterialAlertDialogStacked, true);
        }

        public RatingDialogBuilder() {
            super();
        }

        public final RatingDialog buildRating() {
            setTitle(R.string.rating_dialog_title);
            setMessage(R.string.rating_question_text);
            setPositiveButton(R.string.rate_now_text, new RateNowListener(this));
            setNegativeButton(R.string.rate_later_text, new RateLaterListener(this));
            setNeutralButton(R.string.rate_never_text, new RateNeverListener(this));
            cancelListener = new RatingCancelListener(this);
            // The cast holds because createFragment returns a RatingDialog.
            return (RatingDialog) super.build();
        }
    }
}
