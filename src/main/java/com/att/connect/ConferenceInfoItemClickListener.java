/*
 * Handles a click in the conference info list by comparing the clicked position with the row
 * indexes stored in the fragment's adapter, one branch per row. Some rows start activities or show
 * dialogs, and exit sends a back press to the activity. The lock and speaker rows flip their
 * item's checked flag, push the new state to the engine and call notifyDataSetChanged so getView
 * redraws the toggle. The header and category positions match no index and do nothing.
 */
package com.att.connect;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;

import com.att.connect.dialogs.ConnectDialogs;
import com.att.util.CallUiUtils;

import engine.com.att.connect.ConnectController;
import engine.com.att.connect.command.SetIntCommand;
import engine.com.att.connect.command.SetStringCommand;

/**
 * Invoked when a conference info item has been clicked.
 */
final class ConferenceInfoItemClickListener implements AdapterView.OnItemClickListener {
    final ConferenceInfoFragment fragment;

    ConferenceInfoItemClickListener(ConferenceInfoFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (fragment.adapter.contactUsIndex == position) {
            new SetStringCommand(fragment.dialInInfo).execute();

        } else if (fragment.adapter.audioConnectionIndex == position) {

            final FragmentActivity activity = fragment.getActivity();
            // Whether a call is active decides the target: a call opens the connection screen, and
            // no call shows the audio-not-allowed dialog.
            final boolean isInConference = ConnectController.InstanceHolder.instance.isInCall();
            // During a call the connection screen opens; otherwise the audio-not-allowed dialog
            // is shown.
            if (isInConference) {
                Intent intent = new Intent(activity, ConnectionActivity.class);
                fragment.startActivity(intent);
            } else {
                UIController.getInstance().showAudioNotAllowedDialog();
            }

        } else if (fragment.adapter.infoAppIndex == position) {
            Intent intent = new Intent(fragment.getActivity(), InfoActivity.class);
            intent.putExtra("IN_CONFERENCE", true);
            fragment.startActivity(intent);

        } else if (fragment.adapter.reportProblemIndex == position) {
            if (CallUiUtils.isPhone()) {

                Intent intentBugReport = new Intent(fragment.getActivity(), ReportProblemActivity.class);
                intentBugReport.putExtra("IN_CONFERENCE", true);
                fragment.startActivity(intentBugReport);
            } else {
                ConnectDialogs.showReportProblem(fragment.getActivity());
            }

        } else if (fragment.adapter.exitIndex == position) {
            fragment.getActivity().onBackPressed();

        } else if (fragment.adapter.lockIndex == position) {
            ConferenceInfoAdapter.InfoItem item = fragment.adapter.getInfoItem(fragment.adapter.lockIndex);
            item.checked = !item.checked;
            // The flag is flipped first and then sent as 1 for locked or 0 for unlocked;
            // notifyDataSetChanged rebinds the toggle from that flag.
            new SetIntCommand(item.checked ? 1 : 0).execute();
            fragment.adapter.notifyDataSetChanged();

        } else if (fragment.adapter.speakerIndex == position) {
            // Only reachable on phones, because speakerIndex is -1 otherwise and positions start
            // at 0.
            ConferenceInfoAdapter.InfoItem item = fragment.adapter.getInfoItem(fragment.adapter.speakerIndex);
            item.checked = !item.checked;
            // A checked speaker row mutes media and stores speakerState 1; an unchecked one
            // unmutes and stores 0. Both follow the flag flipped just above.
            ConnectController.InstanceHolder.instance.mediaManager.setMuted(item.checked);
            ConnectController.InstanceHolder.instance.userProfile.status.speakerState = item.checked ? 1 : 0;
            fragment.adapter.notifyDataSetChanged();

        }

    }
}
