/*
 * Shows an AlertDialog through a DialogFragment, so the fragment manager can show it again after a
 * configuration change. The nested builder puts the title, message and button texts into an
 * arguments Bundle and copies the listeners, theme and custom view onto a new fragment.
 * onCreateDialog later reads that Bundle back and builds the support AlertDialog, with the
 * fragment itself as the button, key and show listener. Button clicks come back to onClick, which
 * forwards each one to the stored listener for that button. onShow and onConfigurationChanged then
 * set the button widths, and the back key on a non-cancelable dialog is passed to the cancel
 * listener.
 */
package com.att.connect;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.ButtonBarLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;

import com.att.log.Logger2;

import engine.com.att.connect.ConnectController;

/**
 * Helper Class that uses FragmentManager to show AlertDialog so it can be shown on orientation change
 */
public class FragmentAlertDialog extends DialogFragment implements
        DialogInterface.OnClickListener,
        DialogInterface.OnKeyListener,
        DialogInterface.OnShowListener {
    /**
     * Assigned in onCreateDialog and null before that; onShow, onConfigurationChanged and
     * updateButtonWidths all rely on it being set.
     */
    public android.support.v7.app.AlertDialog dialog;
    /**
     * Listeners are plain fields copied from the builder and are not written to the state Bundle,
     * so a fragment recreated by the system starts with them null, and its button clicks then
     * reach no listener.
     */
    public OnClickListener positiveListener;
    public OnClickListener negativeListener;
    OnClickListener neutralListener;
    public OnCancelListener cancelListener;
    /**
     * Style resource used for the builder and also forced onto the builder context's theme; it is
     * saved under "theme" so recreation keeps it.
     */
    int theme;
    /**
     * When both are set, customView takes precedence over customViewId, in build and in
     * onCreateDialog; only the id is written to the saved state.
     */
    View customView;
    int customViewId;
    /**
     * Restored from saved state and passed to updateButtonWidths on a rotation to portrait; only a
     * value equal to ORIENTATION_PORTRAIT gives full-width buttons.
     */
    private int originalOrientation = -1;

    private static final String TITLE_KEY = "TITLE";
    private static final String MESSAGE_KEY = "MESSAGE";
    private static final String POSITIVE_BTN_TXT = "POSITIVE_BUTTON_TEXT";
    private static final String NEGATIVE_BTN_TXT = "NEGATIVE_BUTTON_TEXT";
    private static final String NEUTRAL_BTN_TXT = "NEUTRAL_BUTTON_TEXT";
    private static final String ORIGINAL_ORIENTATION_KEY = "ORIGINAL_ORIENTATION_KEY";
    private static final String CUSTOM_VIEW_KEY = "CUSTOM_VIEW_KEY";
    /**
     * Passed to setCanceledOnTouchOutside; while false, a tap outside the dialog does not cancel
     * it.
     */
    private boolean canceledOnTouchOutside = false;

    public FragmentAlertDialog() {

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The Bundle comes from the builder's build(). A fragment created without setArguments has
        // null here, and the reads below would then throw.
        Bundle args = getArguments();

        // Runs only on recreation. On first creation the fields already hold the builder's values,
        // so they are not replaced with Bundle defaults.
        if (savedInstanceState != null) {
            theme = savedInstanceState.getInt("theme");
            customViewId = savedInstanceState.getInt(CUSTOM_VIEW_KEY);
            originalOrientation = savedInstanceState.getInt(ORIGINAL_ORIENTATION_KEY);
        }

        android.support.v7.app.AlertDialog.Builder builder =
                new android.support.v7.app.AlertDialog.Builder(getActivity(), theme);
        CharSequence title = args.getCharSequence(TITLE_KEY);
        // Each text part is added only when it is neither null nor empty; a missing title, message
        // or button text leaves that part out of the dialog.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }

        if (!TextUtils.isEmpty(args.getCharSequence(MESSAGE_KEY))) {
            builder.setMessage(args.getCharSequence(MESSAGE_KEY));
        }
        CharSequence positiveButtonText = args.getCharSequence(POSITIVE_BTN_TXT);
        if (!TextUtils.isEmpty(positiveButtonText)) {
            // All three buttons use this fragment as their listener, and onClick then forwards by
            // button type to the stored listener.
            builder.setPositiveButton(positiveButtonText, this);
        }
        CharSequence negativeButtonText = args.getCharSequence(NEGATIVE_BTN_TXT);
        if (!TextUtils.isEmpty(negativeButtonText)) {
            builder.setNegativeButton(negativeButtonText, this);
        }
        CharSequence neutralButtonText = args.getCharSequence(NEUTRAL_BTN_TXT);
        if (!TextUtils.isEmpty(neutralButtonText)) {
            builder.setNeutralButton(neutralButtonText, this);
        }
        builder.setOnCancelListener(cancelListener);
        // The view object is used when present; otherwise a non-zero layout id is inflated by the
        // dialog.
        if (customView != null) {
            builder.setView(customView);
        } else if (customViewId != 0) {
            builder.setView(customViewId);
        }

        // Applying with force set to true lets the theme's attributes override any already on the
        // builder context.
        builder.getContext().getTheme().applyStyle(theme, true);
        this.dialog = builder.create();
        // The fragment registers itself for show, dismiss and key events; DialogFragment is itself
        // a dismiss listener, so closing the dialog also reaches the fragment's own dismissal
        // handling.
        dialog.setOnShowListener(this);
        dialog.setOnDismissListener(this);
        dialog.setOnKeyListener(this);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only these ints are saved here; the texts live in the arguments Bundle, which the
        // framework keeps with the fragment.
        outState.putInt("theme", theme);
        outState.putInt(CUSTOM_VIEW_KEY, customViewId);
        outState.putInt(ORIGINAL_ORIENTATION_KEY, originalOrientation);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape passes ORIENTATION_UNDEFINED, so the buttons wrap their content. Portrait
        // passes the stored originalOrientation, and only that value matching ORIENTATION_PORTRAIT
        // stretches them.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            updateButtonWidths(Configuration.ORIENTATION_UNDEFINED);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            updateButtonWidths(originalOrientation);
        }
    }

    /**
     * Sets all three buttons to MATCH_PARENT when the argument equals
     * Configuration.ORIENTATION_PORTRAIT and to WRAP_CONTENT for any other value; the dialog must
     * already exist.
     */
    private void updateButtonWidths(int orientation) {
        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            positiveButton.getLayoutParams().width = LayoutParams.MATCH_PARENT;
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getLayoutParams().width = LayoutParams.MATCH_PARENT;
            dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getLayoutParams().width = LayoutParams.MATCH_PARENT;
        } else {
            positiveButton.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getLayoutParams().width = LayoutParams.WRAP_CONTENT;
            dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getLayoutParams().width = LayoutParams.WRAP_CONTENT;
        }
    }

    @Override
    public void show(FragmentManager fm, String name) {
        // Goes through the transaction overload so both show entry points add the fragment the
        // same way.
        FragmentTransaction ft = fm.beginTransaction();
        this.show(ft, name);
    }

    @Override
    public int show(FragmentTransaction ft, String tag) {
        // commitAllowingStateLoss lets the dialog be shown even after the activity has saved its
        // state, where a plain commit would throw; the returned value is the commit identifier.
        ft.add(this, tag);
        return ft.commitAllowingStateLoss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // super does DialogFragment's own cancel handling before the stored listener is told.
        super.onCancel(dialog);
        notifyCancel(dialog);
    }

    /**
     * Shared by onCancel and onDismissRequest; a null listener is skipped.
     */
    private void notifyCancel(DialogInterface dialog) {
        if (cancelListener != null) {
            cancelListener.onCancel(dialog);
        }
    }

    @Override
    public void onShow(DialogInterface dialog) {
        try {
            // The positive button's parent is cast to ButtonBarLayout, the bar is stretched to
            // full width, and the bar's own orientation picks the button widths. A vertical bar
            // has orientation 1, which equals ORIENTATION_PORTRAIT, so stacked buttons fill the
            // width; a horizontal bar (0) makes them wrap.
            Button positiveButton = this.dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            ButtonBarLayout buttonBarLayout = (ButtonBarLayout) positiveButton.getParent();
            buttonBarLayout.getLayoutParams().width = LayoutParams.MATCH_PARENT;

            updateButtonWidths(buttonBarLayout.getOrientation());
        } catch (Exception e) {
            Logger2.e(e, "could not change ButtonBar Layout params");
        }
    }

    /**
     * Called when the back key is released while the dialog is not cancelable.
     * By default the cancel listener is notified.
     *
     * @param dialog The {@link android.content.DialogInterface}
     */
    protected void onDismissRequest(DialogInterface dialog) {
        notifyCancel(dialog);
    }

    /**
     * Handles the back key only on key up, so key down and key up are not handled
     * as two different actions.
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            // If the dialog is cancelable, continue use the default
            // behavior. Otherwise, we want to handle canceling
            // differently, so we will say that we handled this event
            if (isCancelable()) {
                // Returns false so the dialog's own back handling still runs and reports the cancel
                // through onCancel.
            } else {
                onDismissRequest(dialog);
                handled = true;
            }
        }
        return handled;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A null listener makes the click reach no listener here; BUTTON_NEUTRAL is the last case,
        // so it needs no break.
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                if (positiveListener != null) {
                    positiveListener.onClick(dialog, which);
                }
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                if (negativeListener != null) {
                    negativeListener.onClick(dialog, which);
                }
                break;
            case DialogInterface.BUTTON_NEUTRAL:
                if (neutralListener != null) {
                    neutralListener.onClick(dialog, which);
                }
        }
    }

    @Override
    public String toString() {
        return "FragmentAlertDialog";
    }

    /**
     * Builder class to show our Fragment inside activities using a Builder pattern. The type
     * of the resulting fragment can be altered by overriding {@link FragmentAlertDialogBuilder#createFragment()}
     */
    public static class FragmentAlertDialogBuilder {
        private int theme;
        /**
         * Holds the title, message and button texts; this same Bundle instance is set on each
         * fragment that build() creates.
         */
        private Bundle arguments = new Bundle();
        private OnClickListener positiveListener;
        private OnClickListener negativeListener;
        private OnClickListener neutralListener;
        public OnCancelListener cancelListener;
        private FragmentAlertDialog fragment;
        private Context context;
        private View customView;
        private int customViewId;
        private int cancelable;

        public FragmentAlertDialogBuilder() {
            // Resource texts are then resolved through ConnectController.application.
            this(ConnectController.InstanceHolder.instance.application);
        }

        public FragmentAlertDialogBuilder(Context c) {
            // Uses the MaterialAlertDialog style and passes cancelable as false.
            this(c, R.style.MaterialAlertDialog, false);
        }

        public FragmentAlertDialogBuilder(Context c, int theme, boolean cancelable) {
            this.context = c;
            this.theme = theme;
            this.cancelable = cancelable ? 1 : 0;
        }

        /**
         * Subclasses override this to return their own fragment type; build() then fills that
         * instance, so a subclass can cast the result of super.build() to its type.
         */
        protected FragmentAlertDialog createFragment() {
            return new FragmentAlertDialog();
        }

        public FragmentAlertDialog build() {
            // Each call makes a new fragment; the listeners, theme and custom view it gets are
            // those held by the builder at that moment.
            fragment = createFragment();
            fragment.setArguments(arguments);
            fragment.positiveListener = positiveListener;
            fragment.negativeListener = negativeListener;
            fragment.neutralListener = neutralListener;
            fragment.cancelListener = cancelListener;

            // The view is copied if set; otherwise the id is copied only when it is non-zero.
            if (customView != null) {
                fragment.customView = customView;
            } else if (customViewId != 0) {
                fragment.customViewId = customViewId;
            }
            fragment.theme = theme;
            fragment.originalOrientation = cancelable;


            return fragment;
        }

        public final FragmentAlertDialogBuilder setTitle(int titleResourceId) {
            // Resource ids are resolved with the builder's context when the setter is called, so
            // the argument stores the text and not the id.
            setTitle(context.getText(titleResourceId));
            return this;
        }

        public final FragmentAlertDialogBuilder setTitle(CharSequence title) {
            arguments.putCharSequence(TITLE_KEY, title);
            return this;
        }

        public final FragmentAlertDialogBuilder setPositiveButton(CharSequence text, OnClickListener listener) {
            arguments.putCharSequence(POSITIVE_BTN_TXT, text);
            this.positiveListener = listener;
            return this;
        }

        public final FragmentAlertDialogBuilder setPositiveButton(int textResourceId, OnClickListener listener) {
            setPositiveButton(context.getText(textResourceId), listener);
            return this;
        }


        public final FragmentAlertDialogBuilder setMessage(int messageId) {
            setMessage(context.getText(messageId));
            return this;
        }

        public final FragmentAlertDialogBuilder setMessage(CharSequence message) {
            arguments.putCharSequence(MESSAGE_KEY, message);
            return this;
        }

        /**
         * The CharSequence form is private; callers use the resource id overloads below.
         */
        private FragmentAlertDialogBuilder setNegativeButton(CharSequence text, OnClickListener listener) {
            arguments.putCharSequence(NEGATIVE_BTN_TXT, text);
            this.negativeListener = listener;
            return this;
        }

        public final FragmentAlertDialogBuilder setNegativeButton(int textResourceId, OnClickListener listener) {
            return setNegativeButton(context.getText(textResourceId), listener);
        }

        /**
         * With no listener, a click on this button reaches onClick and is forwarded to no
         * listener.
         */
        public final FragmentAlertDialogBuilder setNegativeButton(int textResourceId) {
            return setNegativeButton(context.getText(textResourceId), null);
        }

        public final FragmentAlertDialogBuilder setNeutralButton(int textResourceId, OnClickListener listener) {
            CharSequence text = context.getText(textResourceId);
            arguments.putCharSequence(NEUTRAL_BTN_TXT, text);
            neutralListener = listener;
            return this;
        }

        /**
         * Clears any View, so the id is what build() copies.
         */
        public final FragmentAlertDialogBuilder setCustomView(int customViewId) {
            this.customViewId = customViewId;
            this.customView = null;
            return this;
        }
    }
}
