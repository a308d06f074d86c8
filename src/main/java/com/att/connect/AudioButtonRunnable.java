/*
 * Posted by AppSharingUpFragment when a participant leaves. It sets the tablet layout's audio
 * button from that participant's audio type.
 */
package com.att.connect;

import engine.com.att.connect.Participant;

final class AudioButtonRunnable implements Runnable
{
    final AppSharingUpFragment fragment;
    final Participant participant;
    
    AudioButtonRunnable(AppSharingUpFragment fragment, Participant participant)
    {
        this.fragment = fragment;
        this.participant = participant;
    }
    
    @Override
    public void run()
    {
        this.fragment.tabletLayout.setAudioButton(this.participant.getAudioType());
    }
}
