/*
 * Runnable that refreshes the participants of the conference info fragment it was built with.
 */
package com.att.connect;

/**
 * Refreshes the conference info fragment.
 */
final class ConferenceInfoRefresher implements Runnable {
    final ConferenceInfoFragment fragment;

    ConferenceInfoRefresher(ConferenceInfoFragment fragment) {this.fragment = fragment;}

    @Override
    public void run() {
        fragment.refreshParticipants();
    }
}
