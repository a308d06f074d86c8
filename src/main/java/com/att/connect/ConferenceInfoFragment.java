/*
 * Shows the conference information list, either as a dialog or embedded in its activity, as chosen
 * by the AS_DIALOG argument. onCreateView builds the list adapter from the status text and the
 * event data. onResume sets the enabled and checked state of the lock, speaker and header items,
 * then listens for participant changes and engine events. Those arrive until onPause removes the
 * listeners. A participant leaving triggers a refresh on the UI thread, and a TCS_GET_EVENT_DATA
 * message re-evaluates the lock item's checked state. While the fragment is visible, the
 * activity's orientation is locked to landscape on tablets and to portrait on phones.
 */
package com.att.connect;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.att.util.CallUiUtils;

import engine.com.att.errors.Analytics;
import engine.com.att.connect.ConnectController;
import engine.com.att.connect.EngineEvent;
import engine.com.att.connect.MyProfile;
import engine.com.att.connect.Participant;
import engine.com.att.connect.ParticipantListener;
import engine.com.att.connect.tcs.RenameRegistry;

public class ConferenceInfoFragment extends DialogFragment implements Handler.Callback, StateListener, ParticipantListener {

    String dialInInfo;
    ListView participantList;
    View rootView;
    private final ConnectController store = ConnectController.InstanceHolder.instance;
    /** Hands the engine's general events (TCS_GET_EVENT_DATA) to handleMessage on the UI thread. */
    private final Handler engineHandler = new Handler(Looper.getMainLooper(), this);
    ConferenceInfoAdapter adapter;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The dialog mode is re-applied in onAttach, onCreate and onCreateView, so the AS_DIALOG
        // argument decides it even after the base class sets its own default.
        updateShowsDialog();
    }

    private void updateShowsDialog(){
        // Without arguments the fragment is always embedded, never a dialog.
        Bundle args = getArguments();
        if (args == null) {
            setShowsDialog(false);
        }
        else {
            boolean showAsDialog = args.getBoolean("AS_DIALOG");
            setShowsDialog(showAsDialog);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        updateShowsDialog();
    }

    /**
     * Only showing the fragment changes orientation; hiding it leaves the current orientation in
     * place.
     */
    private void lockOrientation(boolean hidden) {
        if (!hidden) {
            if (CallUiUtils.isTablet()) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Activity activity = getActivity();
        ConferenceInfoDialog dialog = new ConferenceInfoDialog(this, activity);
        // In dialog mode a touch outside the dialog cancels it.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        updateShowsDialog();
        rootView = inflater.inflate(R.layout.conference_info, null);
        participantList = (ListView)rootView.findViewById(R.id.conference_info_list);
        Context context = ATTConnectApp.getAppContext();
        // A dialog gets a visible title. When embedded, the list instead ends with a spacer footer
        // of conf_info_bottom_margin height, which cannot be selected.
        if (getShowsDialog()){
            rootView.findViewById(R.id.dialog_title).setVisibility(View.VISIBLE);
        } else {
            View footer = new View(context);
            footer.setMinimumHeight(
                    context.getResources().getDimensionPixelSize(R.dimen.conf_info_bottom_margin));
            participantList.addFooterView(footer, null, false);
        }

        String statusText = store.getStatusText();
        // Under the meeting's name, its number (event data EXID); without event data an empty string.
        String codecSummary = store.userProfile.info != null ? store.userProfile.info.exId : "";
        adapter = new ConferenceInfoAdapter(context, statusText, codecSummary);
        participantList.setAdapter(adapter);
        participantList.setOnItemClickListener(new ConferenceInfoItemClickListener(this));
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        lockOrientation(false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // With an active conference, the dial-in number is rebuilt from a freshly loaded profile
        // by joining the country code, area and phone number. Without one, the contact-us item is
        // disabled.
        if (this.store.hasActiveConference()) {
            MyProfile reloadedProfile = new MyProfile();
            reloadedProfile.load();
            dialInInfo = reloadedProfile.countryCode + reloadedProfile.area + reloadedProfile.phoneNumber;
        } else
            adapter.getInfoItem(adapter.contactUsIndex).enabled = false;

        // The items are refreshed before the listeners are added, so the list is current when the
        // first event arrives.
        refreshParticipants();
        // The listeners are added here and removed in onPause, so roster and event-data events
        // arrive only while the fragment is resumed.
        store.addParticipantListener(this);
        store.generalHandlers.add(engineHandler);
        if(CallUiUtils.isTablet()) {
            Analytics.Connect.trackScreen(
                    getString(R.string.conferenceSettingsFragmentName));
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden){
        super.onHiddenChanged(hidden);
        lockOrientation(hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        store.removeParticipantListener(this);
        store.generalHandlers.remove(engineHandler);
    }


    /**
     * Acts only when the given state differs from the item's checked flag; the flag is then set
     * from store.isRinging() and the list is redrawn.
     */
    final public void refreshMuteState(boolean checked) {
        ConferenceInfoAdapter.InfoItem muteRenameItem = adapter.getInfoItem(adapter.lockIndex);
        if (muteRenameItem.checked != checked) {
            muteRenameItem.checked = store.isRinging();
            adapter.notifyDataSetChanged();
        }
    }

    final void refreshParticipants() {
        Participant me = store.participantManager.getActiveParticipant();
        // The lock item is usable only by a privileged participant whom the event strategies let lock.
        boolean lockEnabled = me.isPrivileged() && RenameRegistry.isEventAllowed("EVENT_STRATEGY_LOCK");
        ConferenceInfoAdapter.InfoItem muteRenameItem = adapter.getInfoItem(adapter.lockIndex);
        muteRenameItem.enabled = lockEnabled;
        muteRenameItem.checked = store.isRinging();

        // When speakerIndex is negative, the speaker row is left untouched.
        if(adapter.speakerIndex >= 0){
            ConferenceInfoAdapter.InfoItem speakerItem = adapter.getInfoItem(adapter.speakerIndex);
            speakerItem.enabled = me.isDialIn();
            // The speaker item is never checked while it is disabled.
            // isCameraOn: the audio is routed to the speakerphone (MediaManagerImpl.isActive).
            speakerItem.checked = speakerItem.enabled && ConnectController.InstanceHolder.instance.isCameraOn();
        }

        // Row 0 is the header; its title is the meeting's name.
        ConferenceInfoAdapter.InfoItem conferenceTypeItem = adapter.getInfoItem(0);
        conferenceTypeItem.title = store.getStatusText();

        // One redraw after all the items are updated.
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns true only for TCS_GET_EVENT_DATA; every other message is reported as unhandled.
     */
    @Override
    public boolean handleMessage(Message aMessage) {
        boolean handled = false;

        if (EngineEvent.fromOrdinal(aMessage.what) == EngineEvent.TCS_GET_EVENT_DATA) {
            refreshMuteState(store.isRinging());
            handled = true;
        }

        return handled;
    }

    @Override
    public final void onRosterClear() {
    }

    @Override
    public final void onRosterReady() {
    }

    @Override
    public final void onParticipantJoined(Participant participant) {
    }

    @Override
    public final void onParticipantLeft(Participant participant) {
        // After the fragment is detached getActivity returns null, and the refresh is skipped.
        Activity activity = getActivity();
        if (activity != null) activity.runOnUiThread(new ConferenceInfoRefresher(this));
    }

    @Override
    public final void onParticipantChanged(Participant participant) {
    }

    @Override
    public final void onParticipantUpdated(Participant participant) {
    }

    @Override
    public final void onConnecting() {
    }
    @Override
    public final void onConnected() {
    }

    @Override
    public final void onDisconnecting() {
    }

    @Override
    public final void onDisconnected() {
    }

    public String toString() {
        return "ConferenceInfoFragment";
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        Activity owner = getActivity();
        // The dismissal is forwarded to the host activity only when that activity implements
        // DialogInterface.OnDismissListener.
        if(owner instanceof DialogInterface.OnDismissListener)
            ((DialogInterface.OnDismissListener)owner).onDismiss(dialog);
    }

}
