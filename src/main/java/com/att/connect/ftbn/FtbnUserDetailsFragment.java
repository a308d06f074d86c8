/*
 * Collects a first name, last name and email, then on confirmation saves them to the profile and
 * starts the introduction. The field text is mirrored in PrefsStore under the TMP_USER_DETAILS
 * keys: newInstance seeds those keys from the stored profile, onPause writes the fields to them
 * and onResume reads them back. Views in this fragment's own layout are found in onCreateView.
 * Header views and input fields are looked up through the activity in onActivityCreated, which
 * must run before the keyboard callbacks, onResume or any listener. The keyboard callbacks move
 * the done button and the progress view between the bottom of the screen and just below the email
 * field.
 */
package com.att.connect.ftbn;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.att.connect.BaseFragment;
import com.att.connect.R;
import com.att.connect.validator.EmailFilter;
import com.att.log.Logger2;
import com.att.util.ManageKeyboardCommon;
import com.att.util.ManageKeyboardLinearLayout;
import com.att.util.TextInputUtils;
import engine.com.att.connect.ConnectController;
import engine.com.att.connect.MyProfile;
import engine.com.att.errors.AppRestartState;
import engine.com.att.util.DeviceEnvironment;
import engine.com.att.util.PrefsStore;

public final class FtbnUserDetailsFragment extends BaseFragment implements ManageKeyboardCommon.ShowKeyboardListener {

    /**
     * Loaded in onActivityCreated. The done handlers compare the new email against it and write
     * the confirmed details into it.
     */
    MyProfile userDetails;
    private View progressLayout;
    private ImageView spinnerView;
    EditText emailEdit;
    private EditText firstNameEdit;
    private EditText lastNameEdit;
    Button doneButton;
    private View topImage;
    private View separatorView;
    private View titleView;
    private View wrapperLayout;
    private View rootView;
    /**
     * Pixel sizes read in onActivityCreated. getDimension returns a float and the cast truncates
     * it, so 15.75 becomes 15.
     */
    private int bottomMargin;
    private int topMargin;
    private int sideMargin;
    private int aboveKeyboardBottomMargin;
    private int buttonTopMarginAboveKeyboard;
    private int titleTopMargin;
    private int titleTopMarginWithKeyboard;
    /**
     * Cleared when a header view is hidden at startup, so the keyboard callbacks never show a view
     * that the layout chose to hide.
     */
    private boolean topImageVisible = true;
    private boolean separatorVisible = true;

    public FtbnUserDetailsFragment() {
    }

    @Override
    public final String getTitle() {
        return "UserDetailsFragment";
    }

    @Override
    public final int getLayoutId() {
        return R.string.ftbn_your_profile_title;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept so showSpinner can check that the view exists and find the progress layout inside
        // it.
        rootView = inflater.inflate(R.layout.ftbn_user_details, container, false);
        spinnerView = (ImageView) rootView.findViewById(R.id.spinnerView);

        doneButton = (Button) rootView.findViewById(R.id.my_profile_done_btn);

        progressLayout = rootView.findViewById(R.id.progressBar_Layout);
        wrapperLayout = rootView.findViewById(R.id.wrapper_layout);

        return rootView;
    }

    /**
     * Restores the no-keyboard layout. Header views come back if they are allowed, the title gets
     * its normal top margin, and the button and progress view are pinned to the parent bottom
     * again.
     */
    @Override
    public final void onKeyboardHidden() {
        if (topImageVisible) {
            topImage.setVisibility(View.VISIBLE);
        }
        if (separatorVisible) {
            separatorView.setVisibility(View.VISIBLE);
        }
        LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) titleView.getLayoutParams();
        titleParams.setMargins(sideMargin, titleTopMargin, sideMargin, 0);
        titleView.requestLayout();
        RelativeLayout.LayoutParams doneButtonParams = (RelativeLayout.LayoutParams) doneButton.getLayoutParams();
        doneButtonParams.setMargins(sideMargin, topMargin, sideMargin, 0);
        // Passing 0 removes the BELOW rule set while the keyboard was up. Without this, the button
        // would be both below the email field and aligned to the bottom.
        doneButtonParams.addRule(RelativeLayout.BELOW, 0);
        doneButtonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        doneButton.setLayoutParams(doneButtonParams);
        RelativeLayout.LayoutParams progressLayoutParams = (RelativeLayout.LayoutParams) progressLayout.getLayoutParams();
        progressLayoutParams.setMargins(sideMargin, topMargin, sideMargin, 0);
        progressLayoutParams.addRule(RelativeLayout.BELOW, 0);
        progressLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        progressLayout.setLayoutParams(progressLayoutParams);
        // Gives the button area its normal bottom spacing again.
        wrapperLayout.setPadding(0, 0, 0, bottomMargin);
    }

    /**
     * Hides the header views and anchors the button and progress view just under the email field
     * with a smaller margin. They then stay in the space left above the keyboard instead of
     * staying aligned to the bottom.
     */
    @Override
    public final void onKeyboardShown() {
        if (topImageVisible) {
            topImage.setVisibility(View.GONE);
        }
        if (separatorVisible) {
            separatorView.setVisibility(View.GONE);
        }
        LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) titleView.getLayoutParams();
        titleParams.setMargins(sideMargin, titleTopMarginWithKeyboard, sideMargin, 0);
        titleView.requestLayout();
        RelativeLayout.LayoutParams doneButtonParams = (RelativeLayout.LayoutParams) doneButton.getLayoutParams();
        doneButtonParams.setMargins(sideMargin, buttonTopMarginAboveKeyboard, sideMargin, 0);
        doneButtonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);//remove bottom alignment
        doneButtonParams.addRule(RelativeLayout.BELOW, R.id.email_edit_text);
        doneButton.setLayoutParams(doneButtonParams);

        RelativeLayout.LayoutParams progressLayoutParams = (RelativeLayout.LayoutParams) progressLayout.getLayoutParams();
        progressLayoutParams.setMargins(sideMargin, buttonTopMarginAboveKeyboard, sideMargin, 0);
        progressLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);//remove bottom alignment
        progressLayoutParams.addRule(RelativeLayout.BELOW, R.id.email_edit_text);
        progressLayout.setLayoutParams(progressLayoutParams);
        wrapperLayout.setPadding(0, 0, 0, aboveKeyboardBottomMargin);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FragmentActivity activity = getActivity();
        Resources resources = activity.getResources();
        // A header view stays visible only if its tag equals this integer resource written as
        // text. With a value of 1 the string is "1": a view tagged "1" stays shown, and any other
        // tag, or none, hides it.
        String trueStr = Integer.toString(resources.getInteger(R.integer.true_int_value));

        topImage = activity.findViewById(R.id.top_image);
        if (!trueStr.equals(topImage.getTag())) {
            topImage.setVisibility(View.GONE);
            topImageVisible = false;
        }

        // The long-press dialog for choosing the service URL is attached only on builds that are
        // not reported as release builds.
        if(!DeviceEnvironment.isReleaseBuild(ConnectController.InstanceHolder.instance.application)) {
            topImage.setOnLongClickListener(new CcsPathLongClickListener(this, activity));
        }

        separatorView = activity.findViewById(R.id.ftbnSeparator);
        if (!trueStr.equals(separatorView.getTag())) {
            separatorView.setVisibility(View.GONE);
            separatorVisible = false;
        }
        titleView = activity.findViewById(R.id.ftbnTitle);
        bottomMargin = (int) resources.getDimension(R.dimen.ftbn_button_bottom_margin);
        topMargin = (int) resources.getDimension(R.dimen.ftbn_button_top_margin);
        sideMargin = (int) resources.getDimension(R.dimen.ftbn_side_margin);
        aboveKeyboardBottomMargin = (int) resources.getDimension(R.dimen.ftbn_above_keyboard_button_bottom_margin);
        titleTopMargin = (int) resources.getDimension(R.dimen.ftbn_title_top_margin);
        titleTopMarginWithKeyboard = (int) resources.getDimension(R.dimen.ftbn_title_top_margin_with_keyboard);
        buttonTopMarginAboveKeyboard = (int) resources.getDimension(R.dimen.ftbn_user_details_btn_top_margin_above_keyboard);

        // The wrapper layout calls this fragment's onKeyboardShown and onKeyboardHidden.
        ManageKeyboardLinearLayout wrapper = (ManageKeyboardLinearLayout) activity.findViewById(R.id.my_profile_layout);
        wrapper.setShowKeyboardListener(this);
        firstNameEdit = (EditText) activity.findViewById(R.id.first_name_edit_text);
        lastNameEdit = (EditText) activity.findViewById(R.id.last_name_edit_text);
        emailEdit = (EditText) activity.findViewById(R.id.email_edit_text);

        UserDetailsTextWatcher watcher = new UserDetailsTextWatcher(this);
        firstNameEdit.addTextChangedListener(watcher);
        lastNameEdit.addTextChangedListener(watcher);
        emailEdit.addTextChangedListener(watcher);

        // Both name fields share one sanitizing filter. The email field uses the shared email
        // filter.
        InputSanitizingFilter filter = new InputSanitizingFilter(this);
        TextInputUtils.addFilter(firstNameEdit, filter);
        TextInputUtils.addFilter(lastNameEdit, filter);
        TextInputUtils.addFilter(emailEdit, EmailFilter.getInstance());

        doneButton.setOnClickListener(new UserDetailsDoneClickListener(this));

        ImeDoneActionListener doneActionListener = new ImeDoneActionListener(this);
        firstNameEdit.setOnEditorActionListener(doneActionListener);
        lastNameEdit.setOnEditorActionListener(doneActionListener);
        emailEdit.setOnEditorActionListener(doneActionListener);

        // Sets the initial enabled state before any text change fires the watcher.
        updateDoneButtonState();

        userDetails = new MyProfile();
        userDetails.load();
    }

    /**
     * Locks the three fields while details are being submitted; reset unlocks them.
     */
    final void setInputEnabled(boolean enable) {
        firstNameEdit.setEnabled(enable);
        lastNameEdit.setEnabled(enable);
        emailEdit.setEnabled(enable);
    }

    @Override
    public final void onPause() {
        // Saved before anything else, so these are the values onResume will restore.
        saveTempDetails();
        View progressBarView = getActivity().findViewById(R.id.progressBar_Layout);
        // The animation is stopped only if the progress layout is showing. onResume restarts it
        // when the spinner view is visible.
        if (progressBarView.getVisibility() == View.VISIBLE) {
            AnimationDrawable spinner = (AnimationDrawable) spinnerView.getDrawable();
            spinner.stop();
        }
        super.onPause();
    }

    /**
     * Writes the current field text to the temporary keys. The done handlers call this and then
     * read the same keys back into the profile.
     */
    final void saveTempDetails() {
        PrefsStore.getInstance().setString("TMP_USER_DETAILS_FIRST_NAME", firstNameEdit.getText().toString());
        PrefsStore.getInstance().setString("TMP_USER_DETAILS_LAST_NAME", lastNameEdit.getText().toString());
        PrefsStore.getInstance().setString("TMP_USER_DETAILS_EMAIL", emailEdit.getText().toString());
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The empty-string defaults give blank fields when nothing has been stored.
        firstNameEdit.setText(PrefsStore.getInstance().getString("TMP_USER_DETAILS_FIRST_NAME", ""));
        lastNameEdit.setText(PrefsStore.getInstance().getString("TMP_USER_DETAILS_LAST_NAME", ""));
        emailEdit.setText(PrefsStore.getInstance().getString("TMP_USER_DETAILS_EMAIL", ""));
        // Moves focus to the button so that no text field takes it on resume.
        doneButton.requestFocus();


        if (spinnerView.getVisibility() == View.VISIBLE) {
            AnimationDrawable spinner = (AnimationDrawable) spinnerView.getDrawable();
            spinner.start();
        }
    }

    /**
     * Swaps the done button label for the progress animation and back. It logs an error and
     * returns early when the fragment has no activity, is detached, or has no view yet.
     */
    final void showSpinner(boolean show) {
        Activity activity = getActivity();
        // If Activity does not exist, no need to continue processing
        if (activity == null || isDetached() || rootView == null) {
            Logger2.error("activity is not ready. cannot show spinner.");
            return;
        }
        View progressLayout = rootView.findViewById(R.id.progressBar_Layout);
        AnimationDrawable spinner = (AnimationDrawable) spinnerView.getDrawable();
        if (show) {
            // Clears the label so the spinner is shown in its place. Focus goes to the progress
            // layout.
            doneButton.setText(null);
            spinner.start();
            progressLayout.setVisibility(View.VISIBLE);
            spinnerView.setVisibility(View.VISIBLE);
            progressLayout.requestFocus();
        } else {
            doneButton.setText(activity.getResources().getString(R.string.ok));
            spinnerView.setVisibility(View.GONE);
            progressLayout.setVisibility(View.GONE);
            spinner.stop();
        }
    }

    /**
     * Enabled only when all three fields hold text other than spaces. For example, "  " trims to
     * length 0 and keeps the button disabled, while " Ann " counts as text.
     */
    final void updateDoneButtonState() {
        doneButton.setEnabled(firstNameEdit.getText().toString().trim().length() > 0 &&
                lastNameEdit.getText().toString().trim().length() > 0 &&
                emailEdit.getText().toString().trim().length() > 0);
    }

    /**
     * Only non-empty profile values are copied. An empty profile field leaves any earlier
     * temporary value in place, and onResume shows that value.
     */
    public static FtbnUserDetailsFragment newInstance() {
        MyProfile profile = new MyProfile();
        profile.load();
        String first = profile.firstName;
        if (!TextUtils.isEmpty(first)) {
            PrefsStore.getInstance().setString("TMP_USER_DETAILS_FIRST_NAME", first);
        }
        String last = profile.lastName;
        if (!TextUtils.isEmpty(last)) {
            PrefsStore.getInstance().setString("TMP_USER_DETAILS_LAST_NAME", last);
        }
        String email = profile.email;
        if (!TextUtils.isEmpty(email)) {
            PrefsStore.getInstance().setString("TMP_USER_DETAILS_EMAIL", email);
        }
        return new FtbnUserDetailsFragment();
    }

    /**
     * Makes the screen editable again: the spinner is hidden, the label restored and the fields
     * enabled.
     */
    @Override
    public final void reset() {
        showSpinner(false);
        setInputEnabled(true);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Begins the restart state. The done handlers clear it on success, and canHandle clears it
        // for every id.
        AppRestartState.Instance.begin();
    }

    @Override
    public final boolean canHandle(int id) {
        // The restart state is cleared for every id. Ids 3, 7 and 2 also mark it as canceled by
        // the user and set a reason string.
        AppRestartState.Instance.clear();
        if (3 == id || 7 == id || 2 == id) {
            AppRestartState.Instance.userCanceled = true;
            AppRestartState.Instance.setReason("Your Details canceled");
        }

        return super.canHandle(id);
    }
}
