package com.att.android.utils.statemachine;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Hashtable;

/**
 * @brief A state machine that switches between defined states through Handler messages.
 */

@SuppressLint("HandlerLeak")
public class StateMachine {
    private static final String TAG = "SMCORE";

    private Handler executionHandler = null;
    private Thread separatedThread = null;

    private boolean inSepratedThread = false;

    // hashtable where key is state ID and value is the state definition
    private Hashtable<String, State> states = new Hashtable<String, State>();

    private int currentState = -1;
    private Object target = null;

    /**
     * Set by the looper thread once its handler exists; the constructor polls it.
     */
    volatile boolean isSeparatedThreadStarted = false;

    /**
     * Initializes state machine. If are state machine is created in separate thread when access to
     * state machine is possible only by setState() method and there is no need to have synchronized access to
     * any state that described inside.
     * 
     * @param separatedThread - true to create state machine in separate thread; otherwise, false.
     * @param target - the object (class), in which there will be access to the states ant that 
     * will contains all the necessary methods and fields for the correct operation of the state machine.
     * @param currentState - initial state of the state machine.
     * @throws InterruptedException - It may occur if you try to create an instance of 
     * the state machine in a separate thread while waiting for that thread to start.
     */
    public StateMachine(boolean separatedThread, Object target, int currentState) 
            throws InterruptedException {

        if (target == null)
            throw new IllegalArgumentException("Target for StateMachine cannot be null");

        this.target = target;
        this.inSepratedThread = separatedThread;
        this.currentState = currentState;

        // In same-thread mode the handler binds to the caller's Looper, so the constructing thread
        // must have one.
        if (!inSepratedThread())
            createStateMachineHandler();
        else {
            // creating separate thread to execute state machine states
            this.separatedThread = new Thread("StateMachine") {
                @Override
                public void run() {
                    // Looper.prepare must run before the Handler is created so the handler belongs
                    // to this thread.
                    Looper.prepare();
                    createStateMachineHandler();

                    isSeparatedThreadStarted = true;

                    Looper.loop();
                }
            };

            // starting separated thread and waiting for its handler to be created
            this.separatedThread.start();

            // Waits for at most 2000 sleeps of at least 1 ms each. After that the constructor
            // returns whether or not the thread has started.
            for (int i = 0; !isSeparatedThreadStarted && i < 2000; i++)
                Thread.sleep(1);
        }
    }

    /**
     * Initializes state machine in the calling thread.
     * 
     * @param target - the object (class), in which there will be access to the states ant that will
     * contains all the necessary methods and fields for the correct operation of the 
     * state machine.
     * @param currentState - initial state of state machine.
     * @throws InterruptedException - declared by the wrapped constructor.
     */
    public StateMachine(Object target, int currentState)
            throws InterruptedException {
        // this constructor creates the state machine in the calling thread
        this(false, target, currentState);
    }

    /**
     * Creates the Handler that processes state change messages.
     */
    final void createStateMachineHandler() {
        executionHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // msg.what carries the requested state ID and msg.obj the StateArgument, as set in
                // setState.
                int state = msg.what;

                StateArgument argument = (StateArgument) msg.obj;
                handleStateMachineMessages(state, argument);
            }
        };
    }

    /**
     * @brief Define a state identified by a unique number and the methods that need to be called
     * when the processing enters this state.
     * 
     * If the preceding state is not listed in the <code>dependsOnState</code> masks of the 
     * {@link State}, its illegal state method will be called instead.
     * @see {@link State}
     * @param state - identifier of the state.
     * @param method - {@link State} class in which the method will be called 
     * according to the state defined in it.
     */
    public void defineState(int state, State method) {
        // Defining an ID twice throws; call removeState first to replace a state.
        synchronized (states) {
            if (states.containsKey(String.valueOf(state)))
                throw new IllegalArgumentException("You already defined state " + state + ", remove prev define and call this method again!");

            states.put(String.valueOf(state), method);
        }
    }

    /**
     * @brief Set a new state to state machine.
     * @param state State ID of the new state, which must be defined by the method:
     * {@link StateMachine #defineState(int, State)}.
     * @param argument The argument to change the state. Insofar as processing can take 
     * some time, the change happens asynchronously.
     */
    public void setState(int state, StateArgument argument) {
        // Messages are handled in send order on the machine's thread, so transitions requested in
        // sequence are applied in sequence. Needs executionHandler, which is null after
        // stopStateMachine.
        Message msg = Message.obtain();
        msg.what = state;
        msg.obj = argument;
        executionHandler.sendMessage(msg);
    }

    /**
     * @brief Removes the specified state of the machine status.
     * @param state State ID to remove from the state machine.
     * @return returns the deleted instance of the State class. If there 
     * is no state with the specified identifier, the method returns 
     * <code>null</code>.
     */
    public State removeState(int state) {
        synchronized (states) {
            return states.remove(String.valueOf(state));
        }
    }

    /**
     * @brief Remove all state that can be created in the state machine.
     */
    public void removeAll() {
        synchronized (states) {
            states.clear();
        }
    }

    public int getCurrentState() {
        return currentState;
    }

    public boolean inSepratedThread() {
        return inSepratedThread;
    }

    /**
     * @brief Stops the machine, calls the method 
     * {@link StateMachine #removeAll()} and, in separate-thread mode, quits the looper
     * of the handler in which processing is carried out.
     */
    public void stopStateMachine() {
        removeAll();
        if (executionHandler != null) {
            if (inSepratedThread)
                (executionHandler.getLooper()).quit();
            executionHandler = null;
            target = null;
        }
    }

    /**
     * @brief Perform a change in a different state machine.
     * @param state - State identifier.
     * @param argument - Argument that receives the old state or a description of the error (if
     * there was one).
     */
    final void handleStateMachineMessages(int state, StateArgument argument) {
        synchronized (states) {
            // checking all state perspective
            if (state != currentState) {
                // getting new state across all states those can be formed
                State s = states.get(String.valueOf(state));
                // Undefined state IDs are ignored as well.
                if (s != null) {
                    // The state being left must appear in the target state's dependsOnState list,
                    // or that list must be empty.
                    if (s.isCanBeFormed(currentState)) {
                        try {
                            //calling state method for the requested state
                            s.onState(argument);

                            // currentState advances only when onState returns without throwing.
                            currentState = state;
                        }
                        catch (Exception e) {
                            new StringBuilder("Set state to ")
                                    .append(state)
                                    .append(" from ")
                                    .append(currentState)
                                    .append(" fail error[")
                                    .append(e)
                                    .append("]");

                            // The error is recorded on the same argument before the error method
                            // receives it.
                            argument.setError(e);
                            s.onError(argument);
                        }
                    }
                    else {
                        // The illegal-state method receives the state the machine is still in,
                        // overwriting any state the caller set.
                        argument.setState(currentState);
                        s.calledOnIllegalState(argument);
                    }
                }
            }
        }
    }

    public Object getTarget() {
        return target;
    }
}
