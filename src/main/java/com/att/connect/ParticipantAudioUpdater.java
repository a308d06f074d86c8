/*
 * Refreshes the video fragment's audio controls for one participant. The audio button takes the
 * participant's current audio type, the layout menu icon is updated on phones only, and the
 * options menu is rebuilt last through the static updateVideoMenu.
 */
package com.att.connect;

import com.att.util.CallUiUtils;

import engine.com.att.connect.Participant;

final class ParticipantAudioUpdater implements Runnable {
    final VideoFragment fragment;
    final Participant participant;

    ParticipantAudioUpdater(VideoFragment fragment, Participant participant) {
        this.fragment = fragment;
        this.participant = participant;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.fragment.videoLayout.setAudioButton(this.participant.getAudioType());
        if (CallUiUtils.isPhone()) {
            this.fragment.updateLayoutMenuIcon();
        }
        VideoFragment.updateVideoMenu(this.fragment.optionsMenu);
    }
}
