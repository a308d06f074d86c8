/*
 * Builds the audio connection panel, which offers three ways to join audio: VoIP, a call to the
 * user's own phone, and dialing in to a number. onCreate reads the session once and stores which
 * options the meeting allows. onResume applies those flags to the list items, refreshes the
 * connected-status line, and fills the call-me and dial-in sub-texts from the saved profile and
 * DialInManager. The click handlers onDialIn, onVoip, onCallMe and onAudioConnectionSettings
 * branch on the current connection type. Request codes 1002 (location list) and 1003 (profile)
 * feed their results back through onActivityResult.
 */
package com.att.connect;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.att.connect.dialogs.ConnectDialogs;
import com.att.connect.widgets.AudioConnectionListItem;
import com.att.log.Logger2;
import com.att.util.CallUiUtils;
import com.att.util.PermissionHelper;

import engine.com.att.connect.ConnectController;
import engine.com.att.connect.MyProfile;
import engine.com.att.connect.callcontrol.DialInManager;
import engine.com.att.connect.callcontrol.DialInNumber;
import engine.com.att.connect.callcontrol.SpeedDialFactory;

public class AudioConnectionFragment extends Fragment {
    // controller of the multiparty conference
    private ConnectController session;
    // true if the meeting allows audio (see ConnectController.isInCall).
    private boolean audioEnabled;
    /**
     * Each flag below is ANDed with audioEnabled, so all of them are false when the meeting allows
     * no audio. dialInEnabled enables the Call me item, mobileEnabled the VoIP item.
     */
    private boolean dialInEnabled;
    /**
     * True when audio is allowed and international dialing is enabled. onCallMe uses it to block
     * call-me numbers with a country code other than "+1" or "1".
     */
    private boolean outboundAllowed;
    private boolean mobileEnabled;
    /**
     * Unlike the flags above, this one does not depend on audioEnabled. updateDialInItem uses it
     * to decide whether to look up a best number.
     */
    private boolean hasDialInLocation;
    private View rootView;
    AudioConnectionListItem voipItem;
    private AudioConnectionListItem callMeItem;
    AudioConnectionListItem dialInItem;
    TextView subTextView;
    /**
     * These start from the saved profile in onResume, and a request-1003 result with data can
     * overwrite them. onCallMe reads these fields, not the profile it loads.
     */
    private String countryCode;
    private String areaCode;
    private String phoneNumber;
    /**
     * The best dial-in number found by updateDialInItem, or null. Null makes chooseDialInLocation
     * open the locations list instead of dialing.
     */
    DialInNumber dialInLocation;
    private TextView dialInInstructions;
    int subTextLayoutCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = ConnectController.InstanceHolder.instance;
        audioEnabled = session.isInCall();

        dialInEnabled = audioEnabled && session.userProfile.info.callMe != 0;

        outboundAllowed = audioEnabled && session.isInternationalDialingEnabled();

        mobileEnabled = audioEnabled && session.isVoipAllowed();

        // Dial in needs the profile's dial-in support, phone service and at least one dial-in number
        hasDialInLocation = session.userProfile.isReady() && session.hasPhoneService() &&
                !DialInManager.getInstance().getDialInNumbers().isEmpty();
    }

    /**
     * The audio_connected block is always made visible. Passing true hides the status icon, and
     * passing false shows it.
     */
    private void setConnectedIconVisible(boolean on) {
        rootView.findViewById(R.id.audio_connected).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.ac_connected_status_icon).setVisibility(on ? View.GONE : View.VISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.audio_connection_universal, container, false);

        voipItem = (AudioConnectionListItem) rootView.findViewById(R.id.voip_item);
        callMeItem = (AudioConnectionListItem) rootView.findViewById(R.id.call_me_item);
        dialInItem = (AudioConnectionListItem) rootView.findViewById(R.id.dial_in_item);
        dialInInstructions = (TextView) rootView.findViewById(R.id.dial_in_instructions);

        subTextView = (TextView) dialInItem.findViewById(R.id.sub_text);
        // A layout listener on the dial-in sub-text is registered once per view creation.
        subTextView.getViewTreeObserver().addOnGlobalLayoutListener(new DialInLayoutListener(this));

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // With zero or one dial-in number there is nothing to choose, so the settings icon is made
        // INVISIBLE. It still keeps its layout space.
        if (DialInManager.getInstance().getDialInNumbers().size() <= 1) {
            dialInItem.getSettingsIcon().setVisibility(View.INVISIBLE);
        }

        setItemEnabled(mobileEnabled, voipItem);
        setItemEnabled(dialInEnabled, callMeItem);
        updateConnectedStatus();

        // The profile is reloaded on every resume, so edits made elsewhere show up here.
        MyProfile profile = new MyProfile();
        profile.load();
        countryCode = profile.countryCode;
        areaCode = profile.area;
        phoneNumber = profile.phoneNumber;
        ImageView settingsIcon = callMeItem.getSettingsIcon();

        // An incomplete phone shows an explanation and hides the settings icon. Otherwise the
        // formatted number is shown and the icon is visible.
        if (profile.isPhoneIncomplete()) {
            callMeItem.setSubText(getString(R.string.call_me_at_explanatory_no_number));
            settingsIcon.setVisibility(View.GONE);
        }
        else {
            callMeItem.setText(R.string.ac_call_me_at);
            callMeItem.setSubText(CallUiUtils.formatPhoneNumber(countryCode, areaCode, phoneNumber));
            settingsIcon.setVisibility(View.VISIBLE);
        }
        updateDialInItem();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results are used only with RESULT_OK. For 1002, the Location and Pattern extras go
        // straight to the dial pattern dialog.
        if (requestCode == 1002 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                showPatternDialog(data.getStringExtra("Location"), data.getStringExtra("Pattern"));
            }
        }
        else if (requestCode == 1003 && resultCode == Activity.RESULT_OK) {
            // With no data, the earlier number fields stay as they were. The runnable is still
            // posted to run on the root view's queue.
            if (data != null) {
                countryCode = data.getStringExtra("CountryCode");
                areaCode = data.getStringExtra("AreaCode");
                phoneNumber = data.getStringExtra("PhoneNumber");
            }
            rootView.post(new CallMeRunnable(this));
        }
    }

    public void onDialIn(View view) {
        // DISCONNECTED goes straight to dialing in. PHONE only shows an informational dialog with
        // an OK button and no action. VOIP asks for confirmation and passes a hangup listener.
        final ConnectController.ConnectionType connection = session.computeConnectionType();
        switch (connection) {
        case DISCONNECTED:
            chooseDialInLocation();
            break;

        case PHONE:
            FragmentActivity activity = getActivity();
            if (activity != null) {
                String template = getString(R.string.change_audio_connection_message_phone);
                FragmentAlertDialog.FragmentAlertDialogBuilder builder =
                        new FragmentAlertDialog.FragmentAlertDialogBuilder(activity);

                FragmentAlertDialog dialog = builder
                        .setTitle(R.string.changing_audio_connection)
                        .setPositiveButton(R.string.ok, null)
                        .setMessage(String.format(template, getString(R.string.dial_in)))
                        .build();
                dialog.show(activity.getSupportFragmentManager(), "CHANGE_AUDIO_CONFIRMATION_DIALOG");
            }
            break;

        case VOIP:
            activity = getActivity();
            if (activity != null) {
                FragmentManager manager = activity.getSupportFragmentManager();
                UIController.showChangeAudioConfirmation(manager, new AudioHangupClickListener(this), getString(R.string.dial_in_for_you));
            }
            break;

        default:
            break;
        }
    }

    final void updateDialInItem() {
        // The instructions follow profile readiness, whatever the outcome of the branches below.
        dialInInstructions.setVisibility(session.userProfile.isReady() ? View.VISIBLE : View.GONE);
        if (hasDialInLocation) {
            // getBestNumber may return null. The item is then still enabled, but it keeps its
            // previous sub-text.
            dialInLocation = DialInManager.getInstance().getBestNumber();
            if (dialInLocation != null) {
                TextView info = (TextView) dialInItem.findViewById(R.id.sub_text);
                info.setSingleLine(true);
                info.setEllipsize(TextUtils.TruncateAt.END);
                info.setText(dialInLocation.displayString + " " + dialInLocation.getEffectiveNumber());
            }
            setItemEnabled(true, dialInItem);
        }
        else if (CallUiUtils.isTablet() && !ConnectController.InstanceHolder.instance.hasPhoneService()) {
            // user should not even see this option at all.
            dialInItem.setVisibility(View.GONE);
            updateDividers();
        }
        else {
            setItemEnabled(false, dialInItem);
        }
    }

    /**
     * Both branches make the item visible, so calling this also undoes GONE. Disabled items stay
     * on screen at 30% alpha and ignore clicks, and the settings icon follows when it exists.
     * Dividers are recomputed after each change.
     */
    final void setItemEnabled(boolean enabled, AudioConnectionListItem item) {
        item.setVisibility(View.VISIBLE);
        if (enabled) {
            item.setAlpha(1.0f);
            item.setClickable(true);
            ImageView settingsIcon = item.getSettingsIcon();
            if (settingsIcon != null)
                settingsIcon.setClickable(true);
        }
        else {
            item.setVisibility(View.VISIBLE);
            item.setAlpha(0.3f);
            item.setClickable(false);
            ImageView settingsIcon = item.getSettingsIcon();
            if (settingsIcon != null)
                settingsIcon.setClickable(false);
        }
        updateDividers();
    }

    /**
     * Each divider follows its item's visibility. For example, a GONE dial-in item also hides
     * dial_in_item_div.
     */
    private void updateDividers() {
        View divider = rootView.findViewById(R.id.voip_item_div);
        if (voipItem.getVisibility() == View.VISIBLE) {
            divider.setVisibility(View.VISIBLE);
        }
        else {
            divider.setVisibility(View.GONE);
        }

        divider = rootView.findViewById(R.id.dial_in_item_div);
        if (dialInItem.getVisibility() == View.VISIBLE) {
            divider.setVisibility(View.VISIBLE);
        }
        else {
            divider.setVisibility(View.GONE);
        }

        divider = rootView.findViewById(R.id.call_me_item_div);
        if (callMeItem.getVisibility() == View.VISIBLE) {
            divider.setVisibility(View.VISIBLE);
        }
        else {
            divider.setVisibility(View.GONE);
        }
    }

    public static void doNothing() {}

    /**
     * The status text is built from resources of the application context, not of the fragment's
     * activity.
     */
    final void updateConnectedStatus() {
        Resources resources = ATTConnectApp.getAppContext().getResources();
        TextView connectedStatusTextView = ((TextView) rootView.findViewById(R.id.ac_connected_status_text));
        ConnectController.ConnectionType connected = session.computeConnectionType();
        switch(connected) {
            case DISCONNECTED:
                // without dial-in support or dial-in numbers, hide the message on the audio connection panel
                if (!session.userProfile.isReady() || DialInManager.getInstance().getDialInNumbers().isEmpty()) {
                    rootView.findViewById(R.id.audio_connected).setVisibility(View.GONE);
                }
                else {
                    String boldNumber = "<b>" + DialInManager.getInstance().getAccessNumber() + "</b>";
                    String connectedAudio = resources.getString(R.string.already_connected, boldNumber);
                    connectedStatusTextView.setText(Html.fromHtml(connectedAudio));
                    setConnectedIconVisible(true);
                }
                break;
            case PHONE:
                // PHONE and VOIP share the connected_with template and fill in only the connection
                // label.
                String msg = resources.getString(R.string.connected_with);
                String phone = resources.getString(R.string.phone);
                connectedStatusTextView.setText(String.format(msg, phone));
                setConnectedIconVisible(false);
                break;
            case VOIP:
                msg = resources.getString(R.string.connected_with);
                String voip = resources.getString(R.string.voip);
                connectedStatusTextView.setText(String.format(msg, voip));
                setConnectedIconVisible(false);
                break;
            default:
                break;
        }
    }

    //call me has been selected
    public void onCallMe(Runnable audioAction) {
        // Returns early once the fragment is detached.
        if(isDetached()) return;
        MyProfile myProfile = new MyProfile();
        myProfile.load();

        if (myProfile.isPhoneIncomplete()) {
            openProfileForCallMe();
        }
        else {
            // Outbound calls to a number outside country code "+1" or "1" need outboundAllowed.
            // For example, country code "44" with international dialing disabled only shows the
            // can't-call dialog, while "+1" goes on to the audio change dialog.
            if(!outboundAllowed && (!countryCode.equals("+1")) && (!countryCode.equals("1"))) {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    FragmentAlertDialog.FragmentAlertDialogBuilder builder =
                            new FragmentAlertDialog.FragmentAlertDialogBuilder(activity);

                    FragmentAlertDialog dialog = builder
                            .setTitle(R.string.cant_make_call)
                            .setPositiveButton(R.string.ok, null)
                            .setMessage(getString(R.string.call_out_us_not_allowed))
                            .build();
                    dialog.show(activity.getSupportFragmentManager(), "CHANGE_AUDIO_CONFIRMATION_DIALOG");
                }
            }
            else {
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                UIController.showAudioChangeDialog(fragmentManager, countryCode, areaCode, phoneNumber, audioAction);
            }
        }
    }

    final void chooseDialInLocation() {
        if (dialInLocation != null) {
            // Dials only when requestPhonePermission returns true. Otherwise nothing more happens
            // here.
            if (PermissionHelper.requestPhonePermission(getActivity())) {
                applyDialInLocation();
            }
        }
        else {
            //don't have any valid dial-in locator, ask user to choose
            openLocationsList();
        }
    }

    final void applyDialInLocation() {
        showPatternDialog(dialInLocation.location, dialInLocation.getDialString());
    }

    private void showPatternDialog(String location, String pattern) {
        UIController.dialInOrWait(location, pattern, getActivity());
    }

    public final void openLocationsList() {
        // Opens the list only when there is at least one dial-in number. The choice comes back as
        // request 1002.
        boolean phonePresent = !DialInManager.getInstance().getDialInNumbers().isEmpty();
        if (phonePresent) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                Intent intent = new Intent(activity, LocationsListActivity.class);
                startActivityForResult(intent, 1002);
            }
        }
    }

    public void onVoip(View view) {
        // VOIP is already connected, so this just finishes the host activity. PHONE only shows an
        // informational dialog. DISCONNECTED starts VoIP once requestMicPermission returns true.
        final ConnectController.ConnectionType connection = session.computeConnectionType();
        switch (connection)
        {
        case VOIP:
            FragmentActivity activity = getActivity();
            if (activity != null)
                activity.finish();
            break;

        case PHONE:
        case DISCONNECTED:
            ConnectController controller = ConnectController.InstanceHolder.instance;
            boolean deviceSupported = SpeedDialFactory.create().isConnected();
            if (connection == ConnectController.ConnectionType.PHONE) {
                activity = getActivity();
                if (activity != null) {
                    String template = getString(R.string.change_audio_connection_message_phone);
                    FragmentAlertDialog.FragmentAlertDialogBuilder builder =
                            new FragmentAlertDialog.FragmentAlertDialogBuilder(activity);

                    FragmentAlertDialog dialog = builder
                            .setTitle(R.string.changing_audio_connection)
                            .setPositiveButton(R.string.ok, null)
                            .setMessage(String.format(template, getString(R.string.voip)))
                            .build();
                    dialog.show(activity.getSupportFragmentManager(), "CHANGE_AUDIO_CONFIRMATION_DIALOG");
                }
                break;
            }
            if (PermissionHelper.requestMicPermission(getActivity()))
                startVoipConnection();
            break;

        default:
            break;
        }
    }

    final void startVoipConnection() {
        UIController.getInstance();
        UIController.handleVoipChosen(getActivity());
    }

    @Override
    public String toString() {
        return "AudioConnectionFragment";
    }

    private void openProfileForCallMe() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            Logger2.warn("The activity is null");
            return;
        }

        // Phones open the profile activity with IsCallMe for request 1003. Tablets show the
        // profile dialog targeting this fragment with the same request code.
        if (CallUiUtils.isPhone()) {
            Intent showFullProfile = new Intent(activity, MyProfileActivity.class);
            showFullProfile.putExtra("IsCallMe", true);
            startActivityForResult(showFullProfile, 1003);
        }
        else {  // Tablet
            MyProfileDialog myProfileDialog = ConnectDialogs.createOptionDialog(activity, true);
            myProfileDialog.setTargetFragment(this, 1003);

            myProfileDialog.show(activity.getSupportFragmentManager(), "MyProfileDialog");
        }
    }

    public void onAudioConnectionSettings(View v) {
        // The clicked settings icon is identified by its parent. The dial-in item's parent opens
        // the locations list, and any other parent opens the profile.
        LinearLayout parent = (LinearLayout) v.getParent();
        if (parent.getId() == R.id.dial_in_item) {
            openLocationsList();
        }
        else {
            openProfileForCallMe();
        }
    }
}
