package com.att.android.utils.statemachine;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * @brief The StateMachineMethod wraps a class method from a class intended to be a <code>State</code> class,
 * resolved at run-time.
 */
public class StateMachineMethod{

    private String methodName = null;
    private Method method = null;

    /**
     * @brief Constructor to attach a state method to the current <code>State</code> instance given a method named <code>methodName</code>.
     * @param methodName
     */
    public StateMachineMethod(String methodName) {

        if(methodName==null)
            throw new IllegalArgumentException("Method name cannot be null or empty");

        // Surrounding whitespace is trimmed, and an all-whitespace name is rejected like an empty
        // one.
        this.methodName = methodName.trim();
        if(this.methodName.length() == 0){
            throw new IllegalArgumentException("Method name cannot be null or empty");
        }
    }

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        // This setter skips the constructor's checks and takes effect only at the next
        // attachToMethod.
        this.methodName = methodName;
    }

    void attachToMethod(Class<Object> class1) throws NoSuchMethodException{
        // Only a method declared in this exact class with one StateArgument parameter matches;
        // inherited methods are not found.
        method =class1.getDeclaredMethod(getMethodName(),new Class<?>[] {
                StateArgument.class });
    }

    /**
     * Invokes the attached method on the target, making it accessible for the duration of the call.
     */
    void invoke(Object target,Object[] argument)
            throws IllegalAccessException, InvocationTargetException {

        if(method==null)
            throw new IllegalArgumentException("Method  cannot be null when invoked");

        boolean isAccessible = false;
        // Access is opened only if it was closed, and closed again after the call. Methods that
        // were already accessible are left as they were.
        if(!method.isAccessible()){
            method.setAccessible(true);
            isAccessible = true;
        }
        method.invoke(target, argument);
        if(isAccessible){
            method.setAccessible(false);
        }
    }

    Method getMethod() {
        return method;
    }
}
