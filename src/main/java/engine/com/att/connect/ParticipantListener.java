package engine.com.att.connect;

/**
 * ParticipantListener objects get notified when there is a
 * change in the state of the participants in the current conference.
 */
public interface ParticipantListener {

    /**
     * Called when a new participant joins the conference.
     *
     * @param participant a new participant in the conference
     */
    void onParticipantJoined(final Participant participant);

    /**
     * Called when a participant leaves the conference.
     *
     * @param participant the participant that left
     */
    void onParticipantLeft(final Participant participant);

    /**
     * Called when the state of a participant changes.
     *
     * @param participant the changed participant
     */
    void onParticipantChanged(final Participant participant);

    /**
     * Called when a participant is updated.
     *
     * @param participant the updated participant
     */
    void onParticipantUpdated(final Participant participant);


    /**
     * Called when the roster is ready.
     */
    void onRosterReady();

    /**
     * Called when the roster is cleared.
     */
    void onRosterClear();
}
