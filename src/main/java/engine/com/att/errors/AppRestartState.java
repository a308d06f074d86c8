package engine.com.att.errors;

import com.att.log.Logger2;

/**
 * What the app knows about the current event entry and conference, kept in memory for the whole
 * process. A process that Android restarted during a conference starts with all of it cleared, so
 * isStateValid tells the conference screens that they were restored without a conference.
 */
public final class AppRestartState {
    public static final AppRestartState Instance = new AppRestartState();

    // event entry and conference
    public long eventEntryStartTime;
    public boolean eventEntryStarted;
    public boolean sessionCreated;
    public boolean conferenceJoined;
    public boolean tablet;
    public boolean isForeground = true;

    // usage within the conference
    public long muteCount;
    public long unmuteCount;
    public boolean audioRequired;
    public boolean audioCodecsRequired;
    public boolean dialInUsed;
    public boolean handsfreeUsed;
    public boolean whiteboardShared;
    public String shareType;
    public String shareSource;

    // blocking screens and exits
    public long pendingSince;
    public boolean restartPending;
    public boolean tracking;
    public boolean userCanceled;
    public boolean exitRequested;
    public boolean crashDialogShown;
    public String reason;

    private AppRestartState() {
    }

    /**
     * True while this process has started an event entry or joined a conference.
     */
    public static boolean isStateValid() {
        return Instance.eventEntryStartTime != 0 || Instance.eventEntryStarted || Instance.conferenceJoined;
    }

    public static boolean isInEvent() {
        return Instance.conferenceJoined;
    }

    public static void markHandsfreeUsed() {
        Instance.handsfreeUsed = true;
    }

    /**
     * A screen that waits for the user has opened.
     */
    public final void begin() {
        pendingSince = System.currentTimeMillis();
    }

    /**
     * The screen that waited for the user has closed.
     */
    public final void end() {
        pendingSince = 0;
    }

    public final void onBlockingDialogShown() {
        begin();
    }

    public final void onBlockingDialogClosed() {
        end();
    }

    public final void startTracking() {
        tracking = true;
    }

    public final void stopTracking() {
        tracking = false;
    }

    public final void release() {
        restartPending = false;
    }

    public final void setReason(String reason) {
        this.reason = reason;
    }

    public final void requestExit(String reason) {
        exitRequested = true;
        setReason(reason);
        Logger2.info("App exit requested: %s", reason);
    }

    /**
     * The app must start over (e.g. the default account was deleted).
     */
    public final void restart() {
        restartPending = true;
        Logger2.info("App restart requested");
    }

    /**
     * The conference is being torn down: a pending restart no longer applies and the conference
     * bookkeeping ends.
     */
    public final void cancelRestarter(Object cause) {
        Logger2.info("Conference ends (%s), pending restart cancelled", cause);
        restartPending = false;
        sessionCreated = false;
        conferenceJoined = false;
        eventEntryStarted = false;
        eventEntryStartTime = 0;
    }

    /**
     * Clears what a blocking screen or cancel recorded.
     */
    public final void clear() {
        pendingSince = 0;
        restartPending = false;
        userCanceled = false;
        exitRequested = false;
        reason = null;
    }

    /**
     * Starts the usage counts of a new conference join.
     */
    public final void reset() {
        clear();
        muteCount = 0;
        unmuteCount = 0;
        audioRequired = false;
        audioCodecsRequired = false;
        dialInUsed = false;
        handsfreeUsed = false;
        whiteboardShared = false;
        shareType = null;
        shareSource = null;
        conferenceJoined = false;
    }
}
