/*
 * Singleton that collects the conference's dial-in numbers and watches a dial-in call until it
 * binds to the conference. A roster response supplies the access number and starts a dial-in
 * instructions request. That response supplies the dial-in code and the telephone numbers, and
 * failed requests are retried with a growing delay. Speed-dial numbers arrive through
 * SpeedDialHandler and are merged in by getDialInNumbers and getBestNumber. On the call side,
 * waitForBinding starts a timeout probe and listens to the phone's call state. Participant
 * updates, call-state changes and the timeout each end the probe with an event to the listeners.
 * Call and probe state use callLock, the number data uses infoLock, and the listener list uses the
 * instance monitor.
 */
package engine.com.att.connect.callcontrol;

import android.content.Context;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.att.log.Logger2;
import engine.com.att.connect.ConnectController;
import engine.com.att.connect.EngineEvent;
import engine.com.att.connect.Participant;
import engine.com.att.connect.ParticipantListener;
import engine.com.att.connect.acc.AccManager;
import engine.com.att.connect.acc.GetDialInInstructionsRequest;
import engine.com.att.connect.callcontrol.CallMeManager.CallMeListener;
import engine.com.att.connect.http.HttpRequest;
import engine.com.att.connect.http.RequestListener;
import engine.com.att.connect.tcs.GetRosterRequest;
import engine.com.att.util.CountryCodes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import net.jcip.annotations.GuardedBy;

public final class DialInManager extends EmptyConferenceListener implements ParticipantListener, RequestListener {
    public static final Object callLock = new Object();
    static final Object infoLock = new Object();
    private static final DialInManager INSTANCE = new DialInManager();
    @GuardedBy("LOCK_INFO")
    String accessNumber;
    @GuardedBy("LOCK_CALL")
    public volatile DialInPhoneStateListener callMeManager;
    private ConnectController connectController = ConnectController.InstanceHolder.instance;
    @GuardedBy("LOCK_CALL")
    public ScheduledExecutorService executor;
    public Handler handler = new SpeedDialHandler(this);
    /**
     * Adding, removing and notifying are all synchronized on this manager, so the list is never
     * changed while a notification is iterating over it.
     */
    volatile List<CallMeListener> listeners = new ArrayList<>();
    @GuardedBy("LOCK_CALL")
    public volatile Context context;
    @GuardedBy("LOCK_INFO")
    private String dialInCode;
    @GuardedBy("LOCK_CALL")
    public ScheduledFuture<?> probeFuture;
    /**
     * getBestNumber reads its country names, and release shuts down its executor, so it must be
     * non-null before either call.
     */
    public SpeedDialNumbersLoader retriever;
    @GuardedBy("LOCK_CALL")
    public DialInState state = DialInState.IDLE;
    @GuardedBy("LOCK_INFO")
    public float retryDelaySeconds = 10.0f;
    @GuardedBy("LOCK_INFO")
    volatile List<DialInNumber> speedDialNumbers;
    @GuardedBy("LOCK_INFO")
    private volatile List<DialInNumber> telephoneNumbers;
    public boolean dialInFailed;

    public static enum DialInState {
        IDLE, PREPARED;
    }

    @Override // engine.com.att.connect.ParticipantListener
    public final void onParticipantLeft(Participant participant) {
        synchronized (callLock) {
            if (this.state == DialInState.IDLE) {
                Logger2.warn("illegal state: %s", this.state);
            } else {
                int audioStatus = participant.getRole();
                int leftFlag = participant.getChangeFlags();
                boolean isProbeRunning = isProbeRunning();
                // All three conditions are required: a running probe, change-flag bit 2048 set,
                // and role 8. For example, flags 0x0801 pass the bit test but 0x0001 do not.
                if (isProbeRunning && (leftFlag & 2048) == 2048 && audioStatus == 8) {
                    if (!this.listeners.isEmpty()) {
                        notifyListeners(EngineEvent.DIAL_IN_SUCCEEDED);
                    }
                    // Stopping the probe cancels the pending timeout, so DIAL_IN_BINDING_FAILED is
                    // not sent after a success. callLock is re-entrant, so this nested locking
                    // call is fine.
                    stopProbe();
                }
            }
        }
    }

    public static DialInManager getInstance() {
        return INSTANCE;
    }

    /**
     * Both number lists start empty rather than null, so size checks and merges work before any
     * data arrives. The manager is a participant listener from the start; onParticipantLeft
     * ignores the updates while IDLE.
     */
    private DialInManager() {
        this.speedDialNumbers = new ArrayList<>();
        this.telephoneNumbers = new ArrayList<>();
        CountryCodes.loadCountries();
        this.connectController.addParticipantListener(this);
    }

    /**
     * Works from the first telephone number, which after sorting has the lowest type rank. For
     * example, pattern "100P22#" with number "100" gives "P22#". Returns null while no telephone
     * numbers are known.
     */
    protected final String getDiiPattern() {
        String object;
        if (this.telephoneNumbers.size() > 0) {
            DialInNumber inboundDialNumber = this.telephoneNumbers.get(0);
            // the pattern is the number followed by the dii suffix; strip the literal number
            object = inboundDialNumber.dialInPattern.replaceFirst(Pattern.quote(inboundDialNumber.number), "");
        } else {
            Logger2.warn(" telephoneNumbers is empty so cant extract dii pattern");
            object = null;
        }
        return object;
    }

    public final synchronized void addListener(CallMeListener listener) {
        this.listeners.add(listener);
    }

    public final synchronized void removeListener(CallMeListener listener) {
        this.listeners.remove(listener);
    }

    /**
     * The callbacks run while this monitor is held, together with whatever lock the caller already
     * holds.
     */
    final synchronized void notifyListeners(EngineEvent event) {
        for (CallMeListener listener : this.listeners) {
            listener.onCallMeResult(event);
        }
    }

    public final void release() {
        synchronized (callLock) {
            if (this.state == DialInState.IDLE) {
                Logger2.warn("Dial In Manager already released");
                return;
            }
            // The probe has to be stopped before the state becomes IDLE, because stopProbe does
            // nothing in IDLE.
            stopProbe();
            if (this.executor != null) {
                List<Runnable> list = this.executor.shutdownNow();
                (new Object[1])[0] = Integer.valueOf(list.size());
            }
            this.callMeManager = null;
            synchronized (this) {
                this.listeners.clear();
            }
            this.speedDialNumbers.clear();
            // retriever must be non-null here.
            this.retriever.executor.shutdownNow();
            this.state = DialInState.IDLE;
        }
        // The number data is cleared after callLock has been released, so release never holds the
        // two locks nested.
        synchronized (infoLock) {
            this.telephoneNumbers.clear();
            this.speedDialNumbers.clear();
            this.dialInCode = null;
            this.accessNumber = null;
        }
    }

    /**
     * Throws while IDLE and does nothing if a probe is already running. If the active participant
     * already has role 8, no probe is scheduled. Otherwise DIAL_IN_BINDING_FAILED is sent after 60
     * seconds unless the probe is stopped first.
     */
    public final void waitForBinding() {
        synchronized (callLock) {
            if (this.state == DialInState.IDLE) {
                throw new IllegalStateException("call prepare() first");
            }
            if (isProbeRunning()) {
                Logger2.warn("already waiting for binding...");
            } else {
                new StringBuilder("Audio status = ").append(this.connectController.participantManager.getActiveParticipant().getRole());
                if (this.connectController.participantManager.getActiveParticipant().getRole() != 8) {
                    this.probeFuture = scheduleProbe(EngineEvent.DIAL_IN_BINDING_FAILED, 60);
                }
            }
        }
    }

    public final String getDialInCode() {
        String str;
        synchronized (infoLock) {
            str = this.dialInCode;
        }
        return str;
    }

    public final String getAccessNumber() {
        String str;
        synchronized (infoLock) {
            str = this.accessNumber;
        }
        return str;
    }

    /**
     * Telephone numbers come first, and speed-dial entries are merged in only when an access
     * number is known. The returned list is an unmodifiable snapshot, but its elements are the
     * stored objects themselves. Merging writes name, location and overridePattern into the
     * matching telephone-number objects.
     */
    public final List<DialInNumber> getDialInNumbers() {
        List<DialInNumber> unmodifiableList;
        synchronized (infoLock) {
            ArrayList<DialInNumber> arrayList = new ArrayList<>();
            mergeNumbers(arrayList, this.telephoneNumbers);
            if (this.speedDialNumbers.size() > 0 && this.accessNumber != null) {
                mergeNumbers(arrayList, this.speedDialNumbers);
            }
            unmodifiableList = Collections.unmodifiableList(arrayList);
        }
        return unmodifiableList;
    }

    /**
     * Prefers the operator country name and falls back to the SIM country name. Returns the first
     * number whose location equals that name, otherwise the first number in the list, and null
     * when there are none. For example, with locations [X, Y] and country Y it returns the second
     * entry, and with country Z it returns the first.
     */
    public final DialInNumber getBestNumber() {
        DialInNumber dialInNumber = null;
        String operatorCountry = this.retriever.operatorCountryName;
        if (operatorCountry == null || operatorCountry.isEmpty()) {
            operatorCountry = this.retriever.simCountryName;
        }
        List<DialInNumber> list = getDialInNumbers();
        if (list == null || list.size() <= 0) {
            Logger2.error(" no dii numbers so no best");
        } else {
            if (operatorCountry == null || operatorCountry.isEmpty()) {
                dialInNumber = list.get(0);
            } else {
                dialInNumber = list.get(0);
                Iterator<DialInNumber> it = list.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    DialInNumber number = it.next();
                    if (operatorCountry.equals(number.location)) {
                        dialInNumber = number;
                        break;
                    }
                }
            }
        }
        return dialInNumber;
    }

    /**
     * Inputs are matched against the output by number only. A match takes the input's name,
     * location and effective number. Unmatched inputs are queued once and appended after the loop.
     * For example, output [A:100] with inputs [B:100, C:200, D:200] updates A from B, appends C
     * and drops D.
     */
    private static void mergeNumbers(List<DialInNumber> output, List<DialInNumber> inputs) {
        ArrayList<DialInNumber> duplicates = new ArrayList<>();
        for (DialInNumber src : inputs) {
            DialInNumber match = findMatch(output, src);
            if (match != null) {
                match.name = src.name;
                match.location = src.location;
                match.overridePattern = src.getEffectiveNumber();
            } else if (findMatch(duplicates, src) == null) {
                duplicates.add(src);
            }
        }
        Iterator<DialInNumber> it = duplicates.iterator();
        while (it.hasNext()) {
            output.add(it.next());
        }
    }

    /**
     * compareTo returns only 0 or -1, so the matching here is a plain comparison of number
     * strings.
     */
    private static DialInNumber findMatch(List<DialInNumber> numbers, DialInNumber compare) {
        for (DialInNumber probe : numbers) {
            if (probe.compareTo(compare) == 0) {
                return probe;
            }
        }
        return null;
    }

    /**
     * Runs under infoLock. A roster response stores the access number and starts the dial-in
     * instructions fetch with this as listener. A dial-in instructions response replaces the code
     * and the telephone numbers.
     */
    @Override
    public final void onStateChanged(HttpRequest request) {
        synchronized (infoLock) {
            if (this.state == DialInState.IDLE) {
                Logger2.warn("illegal state: %s", this.state);
            } else {
                int httpState = request.state;
                Object[] objArr = {Integer.valueOf(httpState), request.toString()};
                switch (httpState) {
                    case 2:
                        if (request instanceof GetRosterRequest) {
                            this.accessNumber = ((GetRosterRequest) request).roster;
                            // Resetting the delay means each new roster starts the retry back-off
                            // again at 10 seconds.
                            this.retryDelaySeconds = 10.0f;
                            AccManager.getInstance().sendDialInRequest(this.accessNumber, this);
                            break;
                        } else if (request instanceof GetDialInInstructionsRequest) {
                            GetDialInInstructionsRequest getDialInInstructionsRequest = (GetDialInInstructionsRequest) request;
                            this.dialInCode = getDialInInstructionsRequest.dialInUrl;
                            // The list is copied so removing invalid entries and sorting by type
                            // (DialInNumber.TYPE_ORDER) leave the request's own list untouched.
                            this.telephoneNumbers = new ArrayList<>(getDialInInstructionsRequest.dialInEntries);
                            // Empty numbers are removed before sorting, so getDiiPattern's first
                            // entry has a number to strip.
                            removeInvalidNumbers(this.telephoneNumbers);
                            Collections.sort(this.telephoneNumbers, DialInNumber.TYPE_ORDER);
                            String diiPattern = getDiiPattern();
                            if (diiPattern != null) {
                                Logger2.info("try updating speed dial numbers with dii pattern=[%s]", diiPattern);
                                // Existing speed-dial entries are rebuilt with the new suffix,
                                // because their patterns depend on these telephone numbers.
                                for (DialInNumber num : this.speedDialNumbers) {
                                    num.applyDiiPattern(diiPattern);
                                }
                                if (this.speedDialNumbers.size() > 0 && !this.listeners.isEmpty()) {
                                    notifyListeners(EngineEvent.DIAL_IN_BEST_NUMBER_CHANGED);
                                }
                            } else {
                                Logger2.warn("although got dii instructions extracting dii pattern failed, not updating speed dial numbers");
                            }
                        }
                        break;
                    case 4:
                    case 6:
                        if (request instanceof GetDialInInstructionsRequest) {
                            // retry with a growing delay, capped at two minutes
                            // Delays run 10, 12, 14, 17 s and so on, because the float is
                            // truncated to whole seconds. After the 14th failure the delay is
                            // capped, so the 15th retry waits 120 s.
                            this.executor.schedule(new DialInRefreshTask(this), (long) this.retryDelaySeconds, TimeUnit.SECONDS);
                            this.retryDelaySeconds *= 1.2f;
                            if (this.retryDelaySeconds > 120.0f) {
                                this.retryDelaySeconds = 120.0f;
                            }
                        }
                        break;
                }
            }
        }
    }

    /**
     * Removes, in place, every entry whose number is null or empty, so the list passed in must be
     * modifiable.
     */
    static void removeInvalidNumbers(List<DialInNumber> inputNums) {
        Iterator<DialInNumber> i = inputNums.iterator();
        while (i.hasNext()) {
            String number = i.next().number;
            if (number == null || number.isEmpty()) {
                i.remove();
            }
        }
    }

    @GuardedBy("LOCK_CALL")
    public final ScheduledFuture<?> scheduleProbe(EngineEvent event, int timeout) {
        DialInPhoneStateListener phoneListener = this.callMeManager;
        if (phoneListener.telephonyManager != null) {
            // 32 = PhoneStateListener.LISTEN_CALL_STATE
            phoneListener.telephonyManager.listen(phoneListener, 32);
        }
        this.probeFuture = this.executor.schedule(new DialInTimeoutTask(event), (long) timeout, TimeUnit.SECONDS);
        return this.probeFuture;
    }

    /**
     * Returns true when no future exists or the cancel succeeds, and false in IDLE or when the
     * timeout has already run. Outside IDLE it always stops the call-state listening.
     */
    public final boolean stopProbe() {
        boolean z;
        synchronized (callLock) {
            if (this.state == DialInState.IDLE) {
                Logger2.warn("illegal state: %s", this.state);
                return false;
            }
            if (this.probeFuture == null || this.probeFuture.cancel(true)) {
                z = true;
            } else {
                z = false;
            }
            this.callMeManager.stopListening();
            return z;
        }
    }

    public final boolean isProbeRunning() {
        boolean isDone;
        synchronized (callLock) {
            if (this.probeFuture == null) {
                return false;
            }
            isDone = true ^ this.probeFuture.isDone();
            return isDone;
        }
    }

    private final class DialInTimeoutTask implements Runnable {
        private volatile EngineEvent event;

        DialInTimeoutTask(EngineEvent event2) {
            this.event = event2;
        }

        @Override
        public final void run() {
            // cancel(true) can interrupt this task while it waits for callLock. Checking the
            // interrupted flag after the lock is taken keeps a stopped probe from sending its
            // timeout event.
            synchronized (DialInManager.callLock) {
                boolean interrupted = Thread.currentThread().isInterrupted();
                if (!interrupted) {
                    DialInManager.this.callMeManager.stopListening();
                    if (!DialInManager.this.listeners.isEmpty()) {
                        DialInManager.this.notifyListeners(this.event);
                    }
                }
            }
        }
    }

    public final class DialInPhoneStateListener extends PhoneStateListener {
        /**
         * Starts at 0, so an initial idle callback matches it and is ignored.
         */
        private volatile int lastCallState;
        volatile TelephonyManager telephonyManager;

        public DialInPhoneStateListener(Context context) {
            Object o = context.getSystemService("phone");
            if (o instanceof TelephonyManager) {
                this.telephonyManager = (TelephonyManager) o;
            }
            this.lastCallState = 0;
        }

        @Override
        public final void onCallStateChanged(int state, String inboundNumber) {
            synchronized (DialInManager.callLock) {
                boolean started = DialInManager.this.isProbeRunning();
                StringBuilder sb = new StringBuilder("previousCallState=");
                sb.append(this.lastCallState);
                sb.append(", state=");
                sb.append(state);
                sb.append(", incomingNumber=");
                sb.append(TextUtils.isEmpty(inboundNumber) ? "empty [no READ_PHONE_STATE permission?]" : inboundNumber);
                sb.append(", isProbeRunning=");
                sb.append(started);
                // Only transitions during a running probe matter. Idle (0) stops the probe and
                // sends DIAL_IN_CALL_DISCONNECTED. Off-hook (2) sends DIAL_IN_WAIT after 3.5 s.
                // Every transition schedules a cleanup after 2.5 s. For example, 0 to 2 schedules
                // both tasks, and 2 to 0 stops the probe.
                if (started && state != this.lastCallState) {
                    if (state == 0) {
                        DialInManager.this.stopProbe();
                        if (!DialInManager.this.listeners.isEmpty()) {
                            DialInManager.this.notifyListeners(EngineEvent.DIAL_IN_CALL_DISCONNECTED);
                        }
                    } else if (state == 2) {
                        DialInManager.this.executor.schedule(new DialInWaitTask(this), 3500, TimeUnit.MILLISECONDS);
                    }
                    DialInManager.this.executor.schedule(new ProbeCleanupTask(this), 2500, TimeUnit.MILLISECONDS);
                }
                // Updated even when no probe is running, so each callback is compared with the
                // last state actually seen.
                this.lastCallState = state;
            }
        }

        @GuardedBy("LOCK_CALL")
        public final void stopListening() {
            if (this.telephonyManager != null) {
                // Listening with 0 (LISTEN_NONE) unregisters this listener from call-state
                // updates.
                this.telephonyManager.listen(this, 0);
            }
        }

        // the manager this listener belongs to
        final DialInManager getManager() {
            return DialInManager.this;
        }
    }
}
