/*
 * Singleton that runs a call-me probe and reports its result to one listener as CALL_ME_SUCCEEDED
 * or CALL_ME_FAILED. The state, the probing flag and the probe future are read and changed under
 * the static stateLock, and most entry points only log a warning while the state is IDLE. A
 * participant update with role 8 during a running probe cancels the probe and reports success.
 * cancelProbe and reportFailure report failure. release cancels the probe, shuts down the
 * executor, drops the telephony object and returns the manager to IDLE.
 */
package engine.com.att.connect.callcontrol;

import com.att.log.Logger2;
import engine.com.att.connect.ConnectController;
import engine.com.att.connect.EngineEvent;
import engine.com.att.connect.Participant;
import engine.com.att.connect.ParticipantListener;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;

import net.jcip.annotations.GuardedBy;

public final class CallMeManager extends EmptyConferenceListener implements ParticipantListener {
    public static enum State {
        IDLE, PREPARED;
    }

    public static interface CallMeListener {
        void onCallMeResult(EngineEvent event);
    }

    /**
     * Created eagerly when the class loads, so the constructor's listener registration with
     * ConnectController happens on first use of the class.
     */
    private static final CallMeManager INSTANCE = new CallMeManager();
    public volatile CallMeListener listener;
    @GuardedBy("CALL_ME_LOCK")
    public ScheduledFuture<?> probeFuture;
    public volatile State state = State.IDLE;
    /**
     * Held as a plain Object. CallMeProbeTask only uses it when it is a TelephonyManager, and
     * otherwise treats the phone as idle.
     */
    public Object telephony;
    public static final Object stateLock = new Object();
    public volatile ScheduledExecutorService executor;
    @GuardedBy("CALL_ME_LOCK")
    private boolean probing = false;

    public static CallMeManager getInstance() {
        return INSTANCE;
    }

    /**
     * The manager is a participant listener from the start; onParticipantLeft ignores the updates
     * while IDLE.
     */
    private CallMeManager() {
        Logger2.info("Call Me Manager created");
        ConnectController.InstanceHolder.instance.addParticipantListener(this);
    }

    @Override // engine.com.att.connect.ParticipantListener
    public final void onParticipantLeft(Participant p) {
        synchronized (stateLock) {
            if (this.state == State.IDLE) {
                Logger2.warn("illegal state: %s", this.state);
            } else {
                int audioStatus = p.getRole();
                boolean isProbeRunning = isProbeRunning();
                // The short-circuit order means cancelProbeTask runs only for a running probe with
                // role 8. Success is reported only when the cancel works, so a probe task that
                // finished in the meantime produces no success report.
                if (isProbeRunning && audioStatus == 8 && cancelProbeTask()) {
                    setProbing(false);
                    if (this.listener != null) {
                        TaskLocator.relaunchAppTask();
                        this.listener.onCallMeResult(EngineEvent.CALL_ME_SUCCEEDED);
                    }
                }
            }
        }
    }

    public final void cancelProbe() {
        synchronized (stateLock) {
            // In IDLE, and when the future has already completed, cancelProbeTask returns false,
            // so nothing is reported.
            if (cancelProbeTask()) {
                reportFailure();
            }
        }
    }

    public final boolean isProbing() {
        boolean z;
        synchronized (stateLock) {
            z = this.probing;
        }
        return z;
    }

    public final boolean isProbeRunning() {
        synchronized (stateLock) {
            if (this.probeFuture == null) {
                return false;
            }
            // A cancelled future counts as done, so this turns false as soon as cancelProbeTask
            // has cancelled it.
            boolean value = !this.probeFuture.isDone();
            return value;
        }
    }

    public final void release() {
        if (this.state == State.IDLE) {
            Logger2.warn("Call Me Manager already released");
            return;
        }
        Logger2.info("releasing call me manager...");
        // The cancel has to come before the state changes to IDLE, because cancelProbeTask does
        // nothing in IDLE. The state is set to IDLE as the last step.
        cancelProbeTask();
        this.probeFuture = null;
        synchronized (stateLock) {
            this.probing = false;
        }
        this.telephony = null;
        if (this.executor != null) {
            // shutdownNow interrupts a probe task that is running and drops any queued ones.
            this.executor.shutdownNow();
            this.executor = null;
        }
        setProbing(false);
        this.state = State.IDLE;
    }

    public final void setProbing(boolean isProbing) {
        synchronized (stateLock) {
            this.probing = isProbing;
        }
    }

    final void reportFailure() {
        synchronized (stateLock) {
            if (this.state == State.IDLE) {
                Logger2.warn("illegal state: %s", this.state);
                return;
            }
        }
        setProbing(true);
        if (this.listener != null) {
            TaskLocator.relaunchAppTask();
            this.listener.onCallMeResult(EngineEvent.CALL_ME_FAILED);
        }
    }

    /**
     * Returns true when there is no future or when cancel(true) succeeds. Returns false in IDLE or
     * when the future has already finished or been cancelled. For example, a second call right
     * after a successful cancel returns false.
     */
    final boolean cancelProbeTask() {
        boolean cancelResult2 = false;
        synchronized (stateLock) {
            if (this.state == State.IDLE) {
                Logger2.warn("illegal state: %s", this.state);
            } else {
                boolean cancelResult;
                if (this.probeFuture != null && !this.probeFuture.cancel(true)) {
                    cancelResult = false;
                } else {
                    cancelResult = true;
                }
                cancelResult2 = cancelResult;
            }
            return cancelResult2;
        }
    }
}
