package com.att.android.utils.statemachine;

/**
 * @brief A named value that can be passed to <code>State</code> methods.
 */
public class Argument {
    public String name = null;

    public Object value = null;

    /**
     * @brief Initializes an <code>Argument</code> instance with the specified state.
     *
     * @param name The public parameter name that can be referenced in the <code>State</code> methods.
     * @param value The parameter value
     */
    public Argument(String name, Object value) {
        // Both must be non-null, so StateArgument can lowercase the name and lookups never return
        // an Argument with a null value.
        if(name == null || value == null){
            throw new IllegalArgumentException("Argument cannot be defined");
        }
        this.name = name;
        this.value = value;
    }
}
