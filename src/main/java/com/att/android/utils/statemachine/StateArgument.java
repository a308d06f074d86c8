package com.att.android.utils.statemachine;

import android.annotation.SuppressLint;

import java.util.Hashtable;

/**
 * @brief Parameter and state wrapper, that is transferred from state to state during state chaining.
 * The state is set with <code>StateArgument.setState()</code> and the error with <code>StateArgument.setError()</code>.
 */
public class StateArgument {

    private Hashtable<String, Argument> arguments = null;

    /**
     * Stays -1 until setState. The machine sets it to its current state before calling the
     * illegal-state method.
     */
    private int state = -1;

    private Exception exception = null;

    public StateArgument(){
        
    }

    /**
     * @brief Initializes a <code>StateArgument</code> instance with the specified arguments.
     * 
     * @param arguments The arguments that can be referenced by name in the <code>State</code> methods.
     */
    @SuppressLint("DefaultLocale")
    public StateArgument(Argument ... arguments) {
        // Names are stored lowercased, so getArgument is case-insensitive. A later argument whose
        // name differs only in case replaces an earlier one. With no arguments the table stays
        // null.
        for (Argument a : arguments) {
            if (this.arguments == null)
                this.arguments = new Hashtable<String, Argument>();
            this.arguments.put(a.name.toLowerCase(), a);

        }
    }

    /**
     * @brief Sets the state carried by this argument.
     * @param state The state with which it is transferred to other states.
     */
    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    /**
     * @brief Sets the error occurred on the previous step of the machine. 
     * @param exception The <code>Exception</code> instance.
     */
    public void setError(Exception exception) {
        this.exception = exception;
    }

    public Exception getError() {
        return exception;
    }

    /**
     * @brief The method returns an instance of argument by name if there is such an argument.
     * @param name The argument name, matched case-insensitively.
     * @return Instance of <code>Argument</code> if the argument with the specified
     * name exists; otherwise - <code>null</code>.
     */
    @SuppressLint("DefaultLocale")
    public Argument getArgument(String name) {
        // Lowercased with the default locale, like the keys in the constructor, so both sides
        // convert the same way.
        return ((arguments != null) && (name != null)) 
                ? arguments.get(name.toLowerCase()) 
                        : null;
    }
}
