/*
 * Outcome kinds carried by StateResult; every listener in this package posts NOTIFICATION.
 */
package engine.com.att.connect.states;

public enum ResultType {


    SUCCESS,

    FAILURE,

    EXCEPTION,

    NOTIFICATION,


    TERMINATE,
    SILENT_RELOGIN,
    GRACEFUL_TERMINATE
}
