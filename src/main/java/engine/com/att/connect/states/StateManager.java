/*
 * Runs the engine's state machine, which has one current state at a time and switches it on the
 * engine thread. Transitions requested from other threads become CONFERENCE_CHANGE_STATE messages
 * to a handler on the engine looper, which calls setStateSync. setStateSync exits the old state,
 * records it as previous and enters the new one. As a RequestListener the manager forwards every
 * request update to the current state. Results are sent as messages to the callback handler given
 * at construction.
 */
package engine.com.att.connect.states;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.att.log.Logger2;

import engine.com.att.connect.EngineEvent;
import engine.com.att.connect.EngineThread;
import engine.com.att.connect.http.HttpClient;
import engine.com.att.connect.http.HttpRequest;
import engine.com.att.connect.http.RequestListener;
import engine.com.att.connect.http.SimpleHttpTaskQueue;
import engine.com.att.connect.http.TaskQueue;

public final class StateManager implements RequestListener {
    /**
     * Holds the state most recently exited, for restorePreviousState.
     */
    private BaseState previousState;
    public BaseState currentState;

    HttpClient requestQueue;
    /**
     * This field initializer runs before the constructor body, so the engine thread's looper must
     * already exist when a StateManager is created.
     */
    public Handler handler = new StateHandler(EngineThread.InstanceHolder.instance.thread.getLooper(), this);

    private TaskQueue httpClient;
    Handler callbackHandler;

    private StateManager() {
        super();
    }

    public StateManager(final Handler callbackHandler) {
        this();
        this.callbackHandler = callbackHandler;
        httpClient = new SimpleHttpTaskQueue();
        // The client runs on the same engine looper as the state handler and queues its tasks in
        // httpClient, which shutdown clears.
        requestQueue = HttpClient.create("StatesHttpClient", httpClient, EngineThread.InstanceHolder.instance.thread.getLooper(), 1);
        // Called directly so the manager starts with a current state. With currentState still
        // null, no onExit runs and previousState stays null.
        setStateSync(new StateInit(this));
    }

    public final void setStateAsync(final BaseState newState) {
        // On the engine thread the switch completes, onExit and onEnter included, before this
        // returns. From any other thread it is only queued, so currentState is still the old state
        // on return.
        if (Thread.currentThread().equals(EngineThread.InstanceHolder.instance.thread.getLooper().getThread())) {
            setStateSync(newState);
        } else {
            final Message message = this.handler.obtainMessage(
                    EngineEvent.CONFERENCE_CHANGE_STATE.ordinal(),
                    newState);
            handler.sendMessage(message);
        }

    }

    public final void restorePreviousState() {

        new StringBuilder(" syncSetPreviousState start, prevState = ").append(previousState);

        // Nothing happens without a previous state or when the current state reports offline.
        // Restoring makes the left state the new previous one, so two restores in a row swap back:
        // after A to B, a restore gives A with previous B, and another gives B.
        if (previousState != null && !currentState.isOffline()) {
            setStateAsync(previousState);
        } else {
            Logger2.info(" syncSet current state=%s is offline so avoid previous state ", currentState );
        }
    }

    /**
     * Sets the state synchronously: exits the current state and enters the new one.
     *
     * @param newState the state to enter
     */
    final void setStateSync(final BaseState newState) {
        // A null state is ignored and leaves both current and previous unchanged.
        if (newState == null) {
            Logger2.warn(" syncSetState - newState null, do nothing");
        } else {
            if (currentState != null)
            {
                Logger2.info(" syncSetState - exit state: "+  currentState.toString());
                // The old state exits while it is still current, before any field changes.
                currentState.onExit();
            }
            // Null on the first transition; afterwards this is always the state just exited.
            previousState = currentState;

            currentState = newState;

            Logger2.info(" syncSetState - enter state: " + currentState.toString() + " prevState="
                       + previousState);

            // onEnter runs after currentState is updated. A state that calls setStateAsync from
            // onEnter on the engine thread therefore starts the next transition at once, nested
            // inside this call.
            currentState.onEnter();
        }
    }

    public final void postResult(final StateResult result) {

        // The message comes from the state handler's pool, but sending it through callbackHandler
        // makes that handler its target. The result is therefore handled on the callback handler's
        // looper, not the engine's.
        final Message message = this.handler.obtainMessage(
                EngineEvent.CONFERENCE_STATE_RESULT.ordinal(),
                result);
        callbackHandler.sendMessage(message);

    }

    private static final class StateHandler extends Handler {
        private StateManager manager;

        private StateHandler(Looper looper, StateManager manager) {
            super(looper);
            this.manager = manager;
        }

        @Override
        public final void handleMessage(final Message msg) {

            new StringBuilder(" state machine manager msg: ").append(msg);

            // Turns msg.what back into an event by ordinal, matching the ordinal() used when the
            // message was obtained.
            final EngineEvent eventName = EngineEvent.fromOrdinal(msg.what);

            // Only these two events are acted on; messages with any other what are dropped.
            if (eventName == EngineEvent.CONFERENCE_CHANGE_STATE) {
                manager.setStateSync((BaseState)msg.obj);
            } else if (eventName == EngineEvent.CONFERENCE_CHANGE_PREVIOUS_STATE) {
                manager.restorePreviousState();
            }
        }
    }

    @Override
    public final void onStateChanged(HttpRequest request) {
        
        Logger2.info(" got response with request: " + request);

        // With no current state the response is logged as an error and dropped.
        if (currentState != null) {

            Logger2.info(" got response with request: " + request + " currentState: " + currentState.toString());

            currentState.onStateChanged(request);
        } else {
            Logger2.error(" got response while no current state ");
        }

    }

    public final void shutdown() {

        // Only the pending HTTP tasks are cleared. The current state is not exited and both
        // handlers stay live.
        httpClient.clear();

    }
}
