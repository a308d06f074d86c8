package engine.com.att.connect.tcs;

import com.att.log.Logger2;
import engine.com.att.connect.EngineEvent;
import engine.com.att.connect.EventCategory;
import engine.com.att.connect.states.StateCallback;

/**
 * Scheduled 8 seconds after an app framework notification with
 * messageType = 57 is received; signals that the conference has ended.
 */
final class EndConferenceTask implements Runnable {
    final ConferenceSession owner;
    final StateCallback stateListener;

    EndConferenceTask(ConferenceSession manager, StateCallback listener) {
        this.owner = manager;
        this.stateListener = listener;
    }

    /**
     * Runs on the session's endExecutor thread. It sends CONFERENCE_ENDED with Boolean.TRUE, while
     * visitStop sends the same event with an empty string.
     */
    @Override
    public final void run() {
        Logger2.info("Executing end conference task");
        stateListener.onResult(EventCategory.GEN_CAT,
                EngineEvent.CONFERENCE_ENDED, Boolean.TRUE);
    }
}
