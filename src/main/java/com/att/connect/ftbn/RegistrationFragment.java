/*
 * Shows the registration page: the user's name, a trial days-left title, a license agreement with
 * a clickable tail, and Get It, Edit and Not Now actions. onAttach casts the host to
 * RegistrationListener. onActivityCreated binds views and listeners, and onResume then fills the
 * name from a freshly loaded MyProfile and formats the days title. Click listeners reach the host
 * through the package-visible listener field, which is null after onDetach. flowSource selects the
 * analytics label for events logged through logFlow.
 */
package com.att.connect.ftbn;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.att.connect.BaseFragment;
import com.att.connect.R;
import com.att.util.EmptySpaceLinkMovement;
import engine.com.att.errors.Analytics;
import engine.com.att.connect.MyProfile;
import engine.com.att.connect.ftbn.FtbnManager;
import engine.com.att.util.PrefsStore;

/**
 * Fragment showing the ftbn registration page, with the user's details
 * and the license agreement.
 */
public final class RegistrationFragment extends BaseFragment {
    private TextView userDetailsView;
    private TextView daysLeftTitle;
    RegistrationListener listener;
    int flowSource;

    @Override
    public String getTitle() {
        return "FtbnRegistrationFragment";
    }

    @Override
    public final int getLayoutId() {
        return R.string.ftbn_register_title;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.ftbn_registration_fragment, container, false);

        logFlow("Dialog Opened");

        return v;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement RegistrationListener; otherwise this cast throws
        // ClassCastException on attach.
        listener = (RegistrationListener) activity;
        PrefsStore.getInstance().setBoolean("ShouldShowRegistrationPage", false);
    }

    @Override
    public void onResume() {
        super.onResume();
        MyProfile profile = new MyProfile();
        profile.load();
        String details = String.format("%s %s",
                profile.firstName,profile.lastName);
        userDetailsView.setText(details);
        int defaultInterval = FtbnManager.getDefaultActiveDaysLeft();
        // The title text from the layout acts as the format pattern. For example, a pattern "%d
        // days left" with a default of 30 becomes "30 days left", and the view then holds the
        // formatted text instead of the pattern.
        String titleText = String.format(daysLeftTitle.getText().toString(),defaultInterval);
        daysLeftTitle.setText(titleText);
    }

    @Override
    public void onDetach() {
        // Cleared on detach, so listeners that check for null stop calling a host that has gone.
        listener = null;
        super.onDetach();
    }

    /**
     * Binds the page's views and click listeners.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        FragmentActivity activity = this.getActivity();

        // Views are looked up in the activity's hierarchy, which holds this fragment's view by the
        // time onActivityCreated runs.
        this.userDetailsView = (TextView) activity.findViewById(R.id.ftbn_register_user_details);
        TextView edit = (TextView) activity.findViewById(R.id.ftbn_register_edit);
        edit.setOnClickListener(new EditClickListener(this));

        Resources resources = activity.getResources();
        String licenseAgreementMessage = resources.getString(R.string.ftbn_register_license_agreement);
        String clickableMessage = resources.getString(R.string.ftbn_register_license_agreement_clickable);

        // The span starts after the agreement text and the single joining space and runs to the
        // end, so the clickable part is clickableMessage plus the trailing period. For example, an
        // agreement length of 20 gives a span start of 21.
        int spaceLength = 1;
        SpannableString ss = new SpannableString(licenseAgreementMessage + " " + clickableMessage + ".");

        int color = resources.getColor(R.color.link_text_selector);
        UnderlineClickSpan clickSpan = new UnderlineClickSpan(this,color);

        ss.setSpan(clickSpan, licenseAgreementMessage.length() + spaceLength, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextView licenseAgreement = (TextView) activity.findViewById(R.id.ftbn_register_license_agreement);
        // A zero highlight colour removes the tap highlight behind the link.
        licenseAgreement.setHighlightColor(0);
        licenseAgreement.setMovementMethod(EmptySpaceLinkMovement.getInstance());
        licenseAgreement.setText(ss);

        Button getItButton = (Button) activity.findViewById(R.id.ftbn_register_get_it);
        getItButton.setOnClickListener(new GetItClickListener(this));

        TextView notNow = (TextView) activity.findViewById(R.id.ftbn_register_not_now);
        notNow.setOnClickListener(new DisableClickListener(this));

        // Title showing how many trial days are left
        this.daysLeftTitle = (TextView)activity.findViewById(R.id.ftbn_upgrade_days_left_title);
    }

    void logFlow(String logString) {
        // Codes 5, 6 and 8 name their flows. Any other value, including the default 0 of an unset
        // field, is logged as the Get Started flow.
        switch(this.flowSource){
            case 5:
                Analytics.Ftbn.logEvent(logString,"From 'Start/Schedule' flow",null );
                break;
            case 6:
                Analytics.Ftbn.logEvent(logString,"From 'End of Conference' flow",null );
                break;
            case 8:
                Analytics.Ftbn.logEvent(logString, "From 'Bar' flow", null);
                break;
            default:
                Analytics.Ftbn.logEvent(logString,"From 'Get Started' flow",null );
                break;
        }
    }

    public interface RegistrationListener {
        void onRegistrationToggled(boolean checked);

        void onEditDetails();

        void onRegistrationDismissed();
    }
}
