/*
 * Non-cancellable dialog shown while the network is lost, with an animated image from the
 * no_network_connection_view layout. When shown, it starts the image's animation and replaces the
 * positive button's click handler so that exiting first asks for confirmation. On dismissal it
 * stops the animation. A dismiss request also sends a back press to the hosting activity when one
 * is attached.
 */
package com.att.connect.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import com.att.connect.FragmentAlertDialog;
import com.att.connect.R;

public final class ReconnectingDialog extends FragmentAlertDialog {
    private AnimationDrawable reconnectingAnimation;

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // Set before super creates the dialog, so back presses and outside touches cannot cancel
        // it.
        setCancelable(false);
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        super.onShow(dialogInterface);
        // The image's background must be an AnimationDrawable, or this cast throws.
        reconnectingAnimation = (AnimationDrawable) ((ImageView) dialog.findViewById(R.id.reconnecting_image_view)).getBackground();
        reconnectingAnimation.start();
        // -1 is DialogInterface.BUTTON_POSITIVE; setting a listener on the Button itself replaces
        // the AlertDialog's own handler, so the caller's exit listener is not called by this
        // press.
        dialog.getButton(-1).setOnClickListener(new ReconnectRetryListener(this));
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        // Requires onShow to have run, because that is where the animation field is assigned.
        reconnectingAnimation.stop();
    }

    @Override
    protected final void onDismissRequest(DialogInterface dialogInterface) {
        super.onDismissRequest(dialogInterface);
        FragmentActivity activity = getActivity();
        // getActivity returns null once the fragment is detached, so the back press is skipped in
        // that case.
        if(activity != null)
            activity.onBackPressed();
    }

    public static final class ReconnectingDialogBuilder extends FragmentAlertDialog.FragmentAlertDialogBuilder {

        @Override
        public final FragmentAlertDialog build() {
            return buildReconnecting();
        }

        public ReconnectingDialogBuilder(Context context) {
            super(context);
        }

        public ReconnectingDialogBuilder() {
            super();
        }

        @Override
        protected final FragmentAlertDialog createFragment() {
            return new ReconnectingDialog();
        }

        public final ReconnectingDialog buildReconnecting() {
            // Only the custom view is set here; the caller adds the exit button, as
            // ConnectDialogs.showNoNetwork does.
            setCustomView(R.layout.no_network_connection_view);
            return (ReconnectingDialog)super.build();
        }

    }
}
