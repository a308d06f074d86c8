package com.att.android.utils.eventloop;

import java.lang.reflect.Method;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The Event class wraps the calling of a method on an object.  The issue resolved by having Event wrap the method call is so that
 * the Event can be enqueued for delayed processing. That is, the caller creates the Event and then calls the invoke method. This
 * is used by the EventLoop.
 * 
 */
public class Event {

    /**
     * Wraps one argument whose runtime class would not match the target's parameter type (for
     * example a subclass or null); the target declares an EventParam parameter instead.
     */
    public static class EventParam {
        public final Object value;

        public EventParam(Object value) {
            this.value = value;
        }
    }

    /**
     * The list/queue of Event instances.
     */
    private static LinkedBlockingQueue<Event> instanses = new LinkedBlockingQueue<Event>();

    /**
     * The object instance the event is referencing.
     */
    private Object target = null;

    /**
     * The class method being invoked.
     */
    private String method = null;

    /**
     * The input parameter list for the method being invoked.
     */
    private Object[] parameters = null;

    /**
     * @brief The class types of the input parameter list.
     */
    private Class[] mPartypes = null;

    /**
     * @brief Constructs a new Event instance.
     * @param target The object instance the event is referencing.
     * @param method The class method being invoked, 
     * @param parameters The input parameter list for the method being invoked.
     */
    public Event(Object target, String method, Object[] parameters) {
        this.target = target;
        this.method = method;
        this.parameters = parameters;
        // mPartypes stays null for a null or empty parameter list, which getDeclaredMethod treats
        // as a lookup with no arguments.
        this.mPartypes = ((parameters != null) && (parameters.length > 0)) ? new Class[parameters.length] : null;

        if ( (parameters != null) && (parameters.length > 0) ) {
            for(int i = 0; i < parameters.length; i++) {
                // Types come from the runtime classes, so no parameter may be null. The target
                // method must declare exactly these classes, e.g. Integer rather than int.
                mPartypes[i] = parameters[i].getClass();
            }
        } 
    }

    /**
     * @brief This resets the Event thereby allowing the memory of the Event instance to be recycled.
     * 
     * The purpose of this is to allow Event instances to be purged from the EventLoop queue but
     * returned back to the static list or queue of Events so they can be used later rather than
     * reallocating more memory.
     *
     * @param target The object instance the event is referencing.
     * @param method The class method being invoked, 
     * @param parameters The input parameter list for the method being invoked.
     */
    private void reset(Object target, String method, Object[] parameters) {
        this.target = target;
        this.method = method;
        this.parameters = parameters;
        this.mPartypes = ((parameters != null) && (parameters.length > 0)) ? new Class[parameters.length] : null;

        if ( (parameters != null) && (parameters.length > 0) ) {
            for(int i = 0; i < parameters.length; i++) {
                mPartypes[i] = parameters[i].getClass();
            }
        }
    }

    /**
     * @brief Clears the target, method and parameters of this Event.
     */
    private void reset() {
        this.target = null;
        this.method = null;
        this.parameters = null;
        this.mPartypes = null;
    }

    /**
     * @brief Invoke this method to call the referenced object method.
     * @return true if the method executes without exception, else false.
     */
    public boolean invoke() {
        boolean result = false;

        try {
            // getDeclaredMethod finds only methods declared by the target's own class, not
            // inherited ones. Any lookup or invocation failure is swallowed and reported as false.
            Method method = target.getClass().getDeclaredMethod(this.method, mPartypes);
            // Targets are usually package-private or private methods of another package.
            method.setAccessible(true);
            method.invoke(target, parameters);
            result = true;
        } catch (Exception ex) {
        }

        // The Event is cleared and pooled after every call, successful or not. A caller must not
        // invoke or resend it afterwards.
        reset();

        /**
         * The purpose of using instanses is so that we do not need to destroy the Event memory.
         */
        if ( instanses.size() < 10 ) {
            instanses.offer(this);
        }

        return result;
    }

    /**
     * @brief Gets the next available Event instance with the specified arguments.
     * @param target The object instance the event is referencing.
     * @param method The class method being invoked, 
     * @param parameters The input parameter list for the method being invoked.
     * @return The Event instance.
     */
    public static synchronized Event obtainEvent(Object target, String method, Object[] parameters) {
        // A pooled idle Event is reused when one is available; otherwise a new one is allocated.
        Event result = instanses.poll();

        if ( result == null ) {
            result = new Event(target, method, parameters);
        } else {
            result.reset(target, method, parameters);
        }

        return result;
    }

}
