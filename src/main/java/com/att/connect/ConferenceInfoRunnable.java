/*
 * Shows conference info as a dialog, with AS_DIALOG true in its arguments, through the fragment's
 * manager under the CONFERENCE_INFO_FRAGMENT tag.
 */
package com.att.connect;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;

final class ConferenceInfoRunnable implements Runnable {

    final ParticipantListFragment fragment;

    ConferenceInfoRunnable(ParticipantListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        DialogFragment df = new ConferenceInfoFragment();
        Bundle args = new Bundle();
        args.putBoolean("AS_DIALOG", true);
        df.setArguments(args);
        df.show(fragment.getFragmentManager(), "CONFERENCE_INFO_FRAGMENT");
    }

}
