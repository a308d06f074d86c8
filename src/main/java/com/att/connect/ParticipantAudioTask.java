package com.att.connect;

import engine.com.att.connect.Participant;

/**
 * Update the audio button for a participant.
 */
final class ParticipantAudioTask implements Runnable {
    /**
     * Instance of WhiteboardFragment2 to reference upstream.
     */
    final WhiteboardFragment2 fragment;

    /**
     * Instance of Participant.
     */
    final Participant participant;


    /**
     * The participant is fixed when the task is posted; its audio type is read only when the task
     * runs.
     */
    ParticipantAudioTask(WhiteboardFragment2 fragment2, Participant mParticipant) {
        super();
        this.fragment = fragment2;
        this.participant = mParticipant;
    }

    /** Method for update audio. */
    @Override
    public void run() {
        this.fragment.whiteboardLayout.setAudioButton(this.participant.getAudioType());
    }
}
