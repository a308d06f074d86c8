package com.att.android.utils.statemachine;

import android.os.Handler;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * @brief A state of the <code>StateMachine</code>, with the methods of its target that are called for it.
 */
public class State {
    private static final String TAG = "State";

    public static final int ON_STATE_METHOD = 1;
    public static final int ON_ILLEGAL_STATE_METHOD = 2;
    public static final int ON_ERROR_METHOD = 3;

    private Object target = null;

    private Hashtable<String, StateMachineMethod> methods = new Hashtable<String, StateMachineMethod>();

    private ArrayList<Integer> masks =new ArrayList<Integer>();

    private Handler stateHandler = null;

    /**
     * @brief Initializes a <code>State</code> .
     * When defining state machine you need to state is that it depends on the previous state.
     * 
     * If the preceding state is not listed in the <code>dependsOnState</code> masks, then 
     * the illegal state method will be called with the current state as a parameter.
     * 
     * @param target Is the class instance where the state class has access to invoked methods 
     * to access methods and fields in it.
     * 
     * @param dependsOnState Array of states for which it can be created.
     */
    public State(Object target, int ... dependsOnState) {
        if (target == null)
            throw new IllegalArgumentException("Target for state cannot be null.");

        this.target = target;

        // An empty dependsOnState leaves masks empty, which lets this state be entered from any
        // previous state.
        if (dependsOnState != null)
            for (int state : dependsOnState)
                this.masks.add(state);
    }

    /**
     * @brief Allows you to specify a method of the target to call for this state. The method
     * has a single parameter of type {@link StateArgument}; the method for
     * {@link #ON_STATE_METHOD} must return a boolean value.
     * @param type Type of the method to be called, values see {@link State}
     * @param method Method to attach
     */
    @SuppressWarnings("unchecked")
    public void defineStateMachineMethod(int type, StateMachineMethod method) {
        try {
            // Types outside 1..3 are ignored. A missing method or a wrong return type is also
            // dropped by the catch below, leaving any earlier method for that type in place.
            if (type > 0 && type <= 3) {

                // Resolves a method with the given name and a single StateArgument parameter,
                // declared in the target's own class.
                method.attachToMethod((Class) target.getClass());

                if (type == ON_STATE_METHOD)
                    if (method.getMethod().getReturnType() != boolean.class)
                        throw new NoSuchMethodException("The method " + method.getMethodName() + " but return type must be boolean you declare as "
                                + method.getMethod().getReturnType());

                // Keyed by the type's string form, so redefining a type replaces the previous
                // method.
                methods.put(String.valueOf(type), method);
            }
        }
        catch (Exception ex) {
        }
    }

    /**
     * @brief Set the handler to communicate state with application.
     * @param handler handler within which the state methods will be called 
     */
    public void setHandler(Handler handler) {
        stateHandler = handler;
    }

    public Object getTarget() {
        return target;
    }

    /**
     * @brief Checks if the state given as input parameter can be changed 
     * to the state that is defined in the current class. The method checks the defined assumptions.
     * @param state State to check before setting the current state to the state defined in the class.
     * @return true, if the state can be created; otherwise returned false.
     */
    public boolean isCanBeFormed(int state) {
        // Example: masks {1, 2} allows entry from state 1 or 2 and rejects 3. No masks accepts
        // every state.
        return (masks == null || masks.size() == 0) 
                ? true 
                        : masks.contains(state);
    }

    /**
     * @brief Called if the defined preconditions for the status change 
     * in the {@link State#isCanBeFormed} are not met.
     * @param argument - contains the current state of the automaton
     */
    void calledOnIllegalState(StateArgument argument) {
        invoke(stateHandler, ON_ILLEGAL_STATE_METHOD, new Object[] { argument });
    }

    private static class StateRunnable implements Runnable {
        private State state = null;
        private int type = 0;
        private Object[] args = null;

        StateRunnable(State state, int type, Object[] args) {
            this.state = state;
            this.type = type;
            this.args = args;
        }

        @Override
        public void run() {
            try {
                state.invoke(type, args);
            }
            catch (RuntimeException ex) {
            }
        }
    }

    private void invoke(Handler h, int type, Object[] args) {
        // Without a handler the method runs synchronously on the caller's thread. With one, it is
        // posted and runs later on the handler's thread.
        if (h == null)
            invoke(type, args);
        else
            h.post(new StateRunnable(this, type, args));
    }

    private void invoke(int type, Object[] args) {
        // A type with no defined method does nothing. Exceptions thrown by the state method are
        // passed on to the caller; those of the other methods are swallowed here.
        if (methods.containsKey(String.valueOf(type))) {
            try {
                methods.get(String.valueOf(type)).invoke(target, args);
            }
            catch (IllegalArgumentException ex) {
            }
            catch (IllegalAccessException e) {
            }
            catch (InvocationTargetException e) {
                if (type != ON_STATE_METHOD)
                    return;
                if (e.getCause() instanceof RuntimeException)
                    throw (RuntimeException) e.getCause();
                throw new RuntimeException(e.getCause());
            }
        }
    }

    /**
     * @brief Called if a runtime error occurs in state machine
     * @param argument - contains the current state of the automaton
     */
    void onError(StateArgument argument) {
        invoke(stateHandler, ON_ERROR_METHOD, new Object[] { argument });
    }

    /**
     * @brief Called if it is allowed to switch the current state 
     * to the state defined in the class
     * @param argument - contains the current state of the automaton
     */
    public void onState(StateArgument argument) {
        invoke(stateHandler, ON_STATE_METHOD, new Object[] { argument });
    }
}
